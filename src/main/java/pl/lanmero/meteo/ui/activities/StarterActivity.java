/*
 * First-run flow that checks a first-launch flag and either hands off straight to
 * NavigationActivity or shows SourceFragment, where the user picks a city list or a location
 * screen. The chosen City or Location is sent to NavigationActivity as a parcelable extra with a
 * matching action string. Before that, the first-launch flag is cleared, and afterwards this
 * activity finishes, so Back does not return to it.
 */
package pl.lanmero.meteo.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.models.Location;
import pl.lanmero.meteo.utils.Preferences;
import pl.lanmero.meteo.view.fragments.CitiesFragment;
import pl.lanmero.meteo.view.fragments.LocationFragment;
import pl.lanmero.meteo.view.fragments.SourceFragment;

public class StarterActivity extends AppCompatActivity
        implements SourceFragment.OnSourceSelectedListener,
        CitiesFragment.OnCitySelectedListener,
        LocationFragment.OnLocationSelectedListener {

    private Preferences preferences;

    /**
     * Each step slides in from the right and is added to the back stack, so Back pops to the
     * previous step with the reverse slide.
     */
    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(
                // Enter and exit animations.
                R.anim.slide_from_right, R.anim.slide_to_left,
                // Animations when popping back (popEnter, popExit).
                R.anim.slide_from_left, R.anim.slide_to_right)
                .replace(R.id.activity_widget_config_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onCitySelected(City city) {
        // Clearing the flag first means the next start of this activity goes straight to
        // NavigationActivity.
        preferences.setFirstLaunch(false);
        Intent intent = new Intent(this, NavigationActivity.class);
        // NavigationActivity compares the action with "action_city" and reads "extra_city", so
        // these strings must match the ones there.
        intent.setAction("action_city");
        intent.putExtra("extra_city", city);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLocationSelected(Location location) {
        preferences.setFirstLaunch(false);
        Intent intent = new Intent(this, NavigationActivity.class);
        // Follows the same contract as onCitySelected, using "action_location" and
        // "extra_location".
        intent.setAction("action_location");
        intent.putExtra("extra_location", location);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSourceSelected(int viewId) {

        Fragment targetFragment = null;

        // Maps the two source buttons on SourceFragment to the fragment for the next step.
        switch (viewId) {
            case R.id.fragment_source_cities_button:
                targetFragment = CitiesFragment.newInstance();
                break;
            case R.id.fragment_source_location_button:
                targetFragment = LocationFragment.newInstance();
                break;
        }
        replaceFragment(targetFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Restore preferences.
        preferences = Preferences.getInstance(this);
        // Launch main activity if initial configuration has been set.
        if (!preferences.isFirstLaunch()) {
            // finish only schedules the close, so onCreate carries on below and still calls
            // super.onCreate, which every activity must do.
            Intent intent = new Intent(this, NavigationActivity.class);
            startActivity(intent);
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_config);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Draw the system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Override values from the theme.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Setup the initial fragment.
        if (savedInstanceState == null) {
            // The source screen is added on first creation only; after recreation, the fragment
            // manager brings back whichever step was showing.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_widget_config_container, new SourceFragment())
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disable menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Returning true consumes the menu key, so no options menu opens.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
