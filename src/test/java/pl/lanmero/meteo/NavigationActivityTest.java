/*
 * Drives NavigationActivity against favorites inserted before launch. It covers which screen opens
 * first, what drawer rows open, adding a city and a typed location to favorites, renaming and
 * deleting through the long-press dialog, loading the meteogram or reporting failure, and the
 * settings and about screens. Favorite rows follow the fixed rows and a header, sorted by title
 * without regard to case, so checked positions shift as favorites come and go.
 */
package pl.lanmero.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.lanmero.meteo.StarterActivityTest.shown;
import static pl.lanmero.meteo.StarterActivityTest.shownTitle;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.models.Favorite;
import pl.lanmero.meteo.ui.activities.NavigationActivity;
import pl.lanmero.meteo.ui.activities.SettingsActivity;
import pl.lanmero.meteo.view.adapters.DrawerAdapter;
import pl.lanmero.meteo.view.fragments.InfoFragment;
import pl.lanmero.meteo.view.fragments.LocationFragment;
import pl.lanmero.meteo.view.fragments.weather.FavoriteWeatherFragment;
import pl.lanmero.meteo.view.fragments.weather.LocationWeatherFragment;

public class NavigationActivityTest extends AppTest {

    private static ListView drawer(NavigationActivity activity) {
        return activity.findViewById(R.id.drawer_list);
    }

    /**
     * Joins the titles from the adapter's first favorite position to the end, so assertions see
     * the drawer's favorite order.
     */
    private static String drawerTitles(NavigationActivity activity) {
        DrawerAdapter adapter = (DrawerAdapter) drawer(activity).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = adapter.getFirstFavoritePosition(); i < adapter.getCount(); i++) {
            titles.append(((Favorite) adapter.getItem(i)).getTitle()).append(';');
        }
        return titles.toString();
    }

    private NavigationActivity openOnFavorites() throws Exception {
        // Case-insensitive order puts home before Office, so home takes row 4 and Office row 5.
        addFavorite("Office", 70, 28);
        addFavorite("home", 59, 49);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        waitFor(() -> shown(activity, R.id.activity_container) instanceof FavoriteWeatherFragment);
        return activity;
    }

    @Test
    public void opensOnFirstFavoriteAndDrawerRowsOpenTheirScreens() throws Exception {
        NavigationActivity activity = openOnFavorites();
        assertEquals("home", shownTitle(activity));
        // Row 3 holds the header string and row 4 the first favorite, home.
        assertEquals(4, drawer(activity).getCheckedItemPosition());
        assertEquals("Favorites", drawer(activity).getAdapter().getItem(3));
        // Row 2 opens the info screen and row 5 the second favorite, Office.
        shadowOf(drawer(activity)).performItemClick(2);
        waitFor(() -> shown(activity, R.id.activity_container) instanceof InfoFragment);
        shadowOf(drawer(activity)).performItemClick(5);
        waitFor(() -> shown(activity, R.id.activity_container) instanceof FavoriteWeatherFragment);
        assertEquals("Office", shownTitle(activity));
        // The header row opens nothing.
        activity.onItemClick(drawer(activity), null, 3, 3);
        // The check stays on Office's row 5, so the header click moved nothing.
        waitFor(() -> drawer(activity).getCheckedItemPosition() == 5);
        assertEquals("Office", shownTitle(activity));
    }

    @Test
    public void addsCityAndLocationToFavoritesAndKeepsTheCheckedFavorite() throws Exception {
        NavigationActivity activity = openOnFavorites();
        shadowOf(drawer(activity)).performItemClick(5);
        waitFor(() -> shownTitle(activity).equals("Office"));
        activity.onCitySelected(new City(7, 12, "Kraków", "małopolskie", 59, 48, 34, -22));
        // Executes the pending transaction so the city fragment's menu exists before its item is
        // clicked.
        shown(activity, R.id.activity_container);
        shadowOf(activity).clickMenuItem(R.id.action_add_favorite);
        // Kraków sorts between home and Office, so Office moves from row 5 to row 6.
        waitFor(() -> drawerTitles(activity).equals("home;Kraków;Office;"));
        // The check mark follows "Office" to its new row.
        assertEquals(6, drawer(activity).getCheckedItemPosition());
        shadowOf(drawer(activity)).performItemClick(1);
        waitFor(() -> shown(activity, R.id.activity_container) instanceof LocationFragment);
        ((EditText) activity.findViewById(R.id.fragment_location_latitude)).setText("50");
        ((EditText) activity.findViewById(R.id.fragment_location_longitude)).setText("22");
        activity.findViewById(R.id.fragment_location_button).performClick();
        // No wait is needed, because shown executes the transaction the button just requested.
        assertTrue(shown(activity, R.id.activity_container) instanceof LocationWeatherFragment);
        shadowOf(activity).clickMenuItem(R.id.action_add_favorite);
        // The typed place's title starts with a digit, so it sorts ahead of every title that
        // starts with a letter.
        waitFor(() -> drawerTitles(activity).equals("50.00, 22.00;home;Kraków;Office;"));
    }

    @Test
    public void renamesAndDeletesFavoritesAndRestoresTheCheckedRow() throws Exception {
        NavigationActivity activity = openOnFavorites();
        // Long-pressing Office opens a dialog whose item 0 renames and item 1 deletes; the true
        // result means the press was consumed.
        assertTrue(activity.onItemLongClick(drawer(activity), null, 5, 5));
        shown(activity, R.id.activity_container);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(rename).getView();
        assertEquals("Office", input.getText().toString());
        // A title of only a space is refused with the empty-title toast, and the same dialog stays
        // usable for the next try.
        input.setText(" ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.getString(R.string.empty_title).equals(ShadowToast.getTextOfLatestToast()));
        input.setText("Work");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> drawerTitles(activity).equals("home;Work;"));

        // A newly launched activity checks the first favorite, home at row 4, and keeps that check
        // through recreation.
        ActivityController<NavigationActivity> controller =
                Robolectric.buildActivity(NavigationActivity.class).setup();
        waitFor(() -> drawer(controller.get()).getCheckedItemPosition() == 4);
        controller.recreate();
        waitFor(() -> drawer(controller.get()).getCheckedItemPosition() == 4);

        // Row 4 is home, and dialog item 1 deletes it.
        activity.onItemLongClick(drawer(activity), null, 4, 4);
        shown(activity, R.id.activity_container);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> drawerTitles(activity).equals("Work;"));
        // home was the checked row, so deleting it leaves nothing checked.
        assertEquals(-1, drawer(activity).getCheckedItemPosition());
    }

    @Test
    public void showsTheMeteogramFromTheServerOrSaysItFailed() throws Exception {
        // The first favorite's image comes back from the server on port 8089, 400 pixels wide.
        startStandIn();
        NavigationActivity activity = openOnFavorites();
        ImageView image = activity.findViewById(R.id.fragment_weather_image);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(400, image.getDrawable().getIntrinsicWidth());

        // With the address pointed at port 1 on localhost, the next request fails and the load
        // error text appears.
        System.setProperty("meteogram.server", "http://localhost:1/");
        shadowOf(drawer(activity)).performItemClick(5);
        waitFor(() -> ((TextView) activity.findViewById(R.id.fragment_weather_message)).length() > 0);
        assertEquals(app.getString(R.string.load_error),
                ((TextView) activity.findViewById(R.id.fragment_weather_message)).getText().toString());
    }

    @Test
    public void settingsOpenAboutAndGoBack() {
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(navigation).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(navigation).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragment list = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.activity_settings_container);
        // The first preference carries an intent that resolves back to SettingsActivity, which
        // then shows the about text.
        Intent about = list.getPreferenceScreen().getPreference(0).getIntent();
        assertEquals(SettingsActivity.class.getName(),
                app.getPackageManager().resolveActivity(about, 0).activityInfo.name);
        SettingsActivity aboutScreen = Robolectric.buildActivity(SettingsActivity.class, about).setup().get();
        TextView text = (TextView) aboutScreen.getFragmentManager()
                .findFragmentById(R.id.activity_settings_container).getView();
        assertEquals("Meteo 1.0", text.getText().toString());
        // Up finishes only the about screen; the settings list beneath it stays.
        shadowOf(aboutScreen).clickMenuItem(android.R.id.home);
        assertTrue(aboutScreen.isFinishing());
        assertFalse(settings.isFinishing());
    }
}
