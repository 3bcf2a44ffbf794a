/*
 * Guides the user through setting up a home-screen widget before the widget is placed. onCreate
 * reads the widget id from the launching intent, marks the result as cancelled and shows the
 * source picker. Picking location, favourites or the city list opens the matching fragment, and
 * any chosen place opens the place picker; every step goes on the back stack with slide
 * animations. When the place picker reports completion, confirmWidget returns the id with an OK
 * result, draws the widget through WidgetProvider and finishes. If the activity is destroyed
 * before that, onDestroy deletes the widget id and its saved settings.
 */
package pl.lanmero.meteo.ui.activities;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.view.fragments.CitiesFragment;
import pl.lanmero.meteo.view.fragments.LocationFragment;
import pl.lanmero.meteo.setup.fragments.widget.PlacePickerFragment;
import pl.lanmero.meteo.setup.fragments.SourceFavoritesFragment;
import pl.lanmero.meteo.view.fragments.SourceFragment;
import pl.lanmero.meteo.utils.Preferences;
import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.models.Favorite;
import pl.lanmero.meteo.models.Location;
import pl.lanmero.meteo.widgets.WidgetProvider;

public class WidgetConfigActivity extends AppCompatActivity
        implements SourceFragment.OnSourceSelectedListener, CitiesFragment.OnCitySelectedListener, LocationFragment.OnLocationSelectedListener, SourceFavoritesFragment.OnFavoriteSelectedListener, PlacePickerFragment.OnSetupFinishedListener {
    private static final String TAG = WidgetConfigActivity.class.getSimpleName();

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the id from the launching intent; every
     * place picker and discardWidget key their work on it.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Set only by confirmWidget. While false, onDestroy deletes the widget, unless the activity
     * is only recreated.
     */
    private boolean configSaved = false;

    /**
     * Undoes a widget that was never confirmed: releases its id with the system and drops whatever
     * preferences were already stored under it.
     */
    private void discardWidget() {
        new AppWidgetHost(this, appWidgetId).deleteAppWidgetId(appWidgetId);
        Preferences.getInstance(this).removeWidget(appWidgetId);
    }

    /**
     * configSaved must be set before finish(), or the onDestroy that follows would discard the
     * widget just confirmed. The OK result with the id tells the host to keep the widget, and
     * updateWidget draws it at once rather than waiting for the next update.
     */
    private void confirmWidget() {
        configSaved = true;
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));

        AppWidgetManager manager = AppWidgetManager.getInstance(this);

        WidgetProvider.updateWidget(this, manager, appWidgetId);
        finish();
    }

    /**
     * Replaces whatever step is in the container and tags it with its class name. Adding to the
     * back stack lets the back key return to the previous step, which plays the last two
     * animations.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_from_right,
                        R.anim.slide_to_left,
                        R.anim.slide_from_left,
                        R.anim.slide_to_right
                )
                .replace(R.id.activity_widget_config_container, fragment, fragment.getClass().getName())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onCitySelected(City city) {
        // City, location and favourite all lead to the same place picker, which gets the widget id
        // so the chosen place is stored for this widget.
        showFragment(PlacePickerFragment.newInstance(city, appWidgetId));
    }

    @Override
    public void onLocationSelected(Location location) {
        showFragment(PlacePickerFragment.newInstance(location, appWidgetId));
    }

    @Override
    public void onSetupFinished() {
        confirmWidget();
    }

    @Override
    public void onSourceSelected(int source) {
        Fragment fragment = null;

        // The id of the clicked source button decides the next fragment.
        switch (source) {
            case R.id.fragment_source_location_button:
                fragment = LocationFragment.newInstance();
                break;
            case R.id.fragment_source_favorites_button:
                fragment = SourceFavoritesFragment.newInstance();
                break;
            case R.id.fragment_source_cities_button:
                fragment = CitiesFragment.newInstance();
                break;
        }

        showFragment(fragment);
    }

    @Override
    public void onFavoriteSelected(Favorite favorite) {
        showFragment(PlacePickerFragment.newInstance(favorite, appWidgetId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, so leaving the activity by any route other than confirmWidget
        // reports the widget as cancelled to the host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget_config);

        // On Lollipop and later the window draws its own opaque status-bar background instead of a
        // translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid id there is no widget to configure.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // After recreation the fragment manager restores the existing steps itself. The first step
        // is added without a back-stack entry, so pressing back there leaves the activity.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_widget_config_container, SourceFragment.newInstance(), SourceFragment.class.getName())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // A widget whose configuration was left unfinished is removed again, but not when the
        // activity is only recreated, e.g. after a rotation.
        if (!configSaved && !isChangingConfigurations() && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            discardWidget();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is swallowed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
