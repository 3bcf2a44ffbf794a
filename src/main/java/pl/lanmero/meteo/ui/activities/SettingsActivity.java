/*
 * Settings screen that shows AboutFragment when started with the about action and SettingsFragment
 * otherwise, both in one container. It uses the platform FragmentManager rather than the support
 * one. The home button finishes the activity with RESULT_OK.
 */
package pl.lanmero.meteo.ui.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.view.fragments.settings.AboutFragment;
import pl.lanmero.meteo.view.fragments.settings.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        FragmentTransaction transaction;
        String action = getIntent().getAction();
        // The about screen is put in with replace on every creation, including recreation, so it
        // swaps out whatever was restored.
        if (action != null && action.equals("pl.lanmero.meteo.prefs.ABOUT")) {
            transaction = getFragmentManager().beginTransaction()
                    .replace(R.id.activity_settings_container, AboutFragment.newInstance());
        } else {
            // On recreation, the platform fragment manager has already restored SettingsFragment,
            // and adding another would stack a duplicate; returning here skips the commit.
            if (savedInstanceState != null) {
                return;
            }
            transaction = getFragmentManager().beginTransaction()
                    .add(R.id.activity_settings_container, new SettingsFragment());
        }
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
