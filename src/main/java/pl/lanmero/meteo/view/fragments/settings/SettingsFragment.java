/*
 * Fills a preference screen from the settings XML resource.
 */
package pl.lanmero.meteo.view.fragments.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import pl.lanmero.meteo.R;

/**
 * The settings list: "About".
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are added after super.onCreate, once per creation of the fragment.
        addPreferencesFromResource(R.xml.settings);
    }
}
