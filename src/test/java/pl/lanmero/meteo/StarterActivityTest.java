/*
 * Tests the setup flow in StarterActivity: picking a city, typing coordinates, rejecting bad
 * input, and the current-location path in NavigationActivity with and without a known device
 * position. shown and shownTitle are also imported by NavigationActivityTest. Every test starts
 * with an empty favorites table, so the setup screen always hides its favorites button here.
 */
package pl.lanmero.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.models.Location;
import pl.lanmero.meteo.ui.activities.NavigationActivity;
import pl.lanmero.meteo.ui.activities.StarterActivity;
import pl.lanmero.meteo.utils.Preferences;
import pl.lanmero.meteo.view.fragments.CurrentLocationFragment;
import pl.lanmero.meteo.view.fragments.weather.CityWeatherFragment;

public class StarterActivityTest extends AppTest {

    static Fragment shown(FragmentActivity activity, int containerId) {
        // Executes committed but pending fragment transactions first, so a replace just requested
        // by a click is already found in the container.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    static String shownTitle(FragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.fragment_weather_title)).getText().toString();
    }

    private StarterActivity chooseSource(int buttonId) {
        StarterActivity activity = Robolectric.buildActivity(StarterActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_source_favorites_button).getVisibility());
        activity.findViewById(buttonId).performClick();
        // The source button swaps the next setup step into the config container.
        shown(activity, R.id.activity_widget_config_container);
        return activity;
    }

    private StarterActivity typeLocation(String latitude, String longitude) {
        StarterActivity activity = chooseSource(R.id.fragment_source_location_button);
        ((EditText) activity.findViewById(R.id.fragment_location_latitude)).setText(latitude);
        ((EditText) activity.findViewById(R.id.fragment_location_longitude)).setText(longitude);
        // Valid input starts NavigationActivity at once; bad input only sets field errors.
        activity.findViewById(R.id.fragment_location_button).performClick();
        return activity;
    }

    @Test
    public void cityChosenOpensItsMeteogramAndLaterLaunchesSkipSetup() {
        StarterActivity activity = chooseSource(R.id.fragment_source_cities_button);
        ListView list = activity.findViewById(android.R.id.list);
        // Row 6 in name order is Kraków.
        shadowOf(list).performItemClick(6);
        // The choice travels as an intent with action action_city and the City parcelled under
        // extra_city, and the setup activity finishes.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("action_city", intent.getAction());
        assertEquals("Kraków", ((City) intent.getParcelableExtra("extra_city")).getTitle());
        assertTrue(activity.isFinishing());
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        assertTrue(shown(navigation, R.id.activity_container) instanceof CityWeatherFragment);
        assertEquals("Kraków", shownTitle(navigation));

        // Setup is now marked done, so a fresh start goes straight to NavigationActivity and
        // finishes itself.
        StarterActivity again = Robolectric.buildActivity(StarterActivity.class).setup().get();
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void typedLocationTakesTheNearestCity() {
        // 53.0 N 18.5 E lies one grid step from Toruń and five from Bydgoszcz.
        StarterActivity activity = typeLocation("53.0", "18.5");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("action_location", intent.getAction());
        Location location = intent.getParcelableExtra("extra_location");
        // The title is the coordinates formatted to two decimals and the subtitle is the nearest
        // city. This place carries 45, 20 and 33 as X, Y and maximum temperature.
        assertEquals("53.00, 18.50", location.getTitle());
        assertEquals("Toruń", location.getSubtitle());
        assertEquals(45, location.getX());
        assertEquals(20, location.getY());
        assertEquals(33, location.getMaxTemp());
        // A completed location choice clears the first-launch flag.
        assertFalse(Preferences.getInstance(app).isFirstLaunch());
    }

    @Test
    public void emptyOrUnreadableFieldOpensNothing() {
        // An empty latitude and a longitude with a comma and a letter both fail to parse.
        StarterActivity activity = typeLocation("", "21,x");
        assertNotNull(((EditText) activity.findViewById(R.id.fragment_location_latitude)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.fragment_location_longitude)).getError());
        // Nothing starts and the first-launch flag stays set, so the next launch shows setup
        // again.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(Preferences.getInstance(app).isFirstLaunch());
    }

    @Test
    public void currentLocationOpensTheNearestCityOrSaysNoneIsKnown() throws Exception {
        // With location permission granted but no position known, NavigationActivity shows the
        // current-location screen holding the no-location text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NavigationActivity none = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        waitFor(() -> shown(none, R.id.activity_container) instanceof CurrentLocationFragment);
        assertEquals(app.getString(R.string.no_location),
                ((TextView) shown(none, R.id.activity_container).getView()).getText().toString());

        // A GPS fix at 50.1 N, 19.9 E is recorded as the last known location, and a new
        // NavigationActivity then opens Kraków's weather.
        android.location.Location device = new android.location.Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(50.1);
        device.setLongitude(19.9);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        NavigationActivity located = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        waitFor(() -> shown(located, R.id.activity_container) instanceof CityWeatherFragment);
        assertEquals("Kraków", shownTitle(located));
    }
}
