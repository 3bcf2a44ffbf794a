/*
 * Shows a single line of text: the app's label, then a space, then the version name read from the
 * package manager for this app's own package.
 */
package pl.lanmero.meteo.view.fragments.settings;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.lanmero.meteo.R;

/**
 * The app's name and version.
 */
public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of this layout must itself be a TextView for the cast to succeed.
        TextView view = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        String version;
        try {
            version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is wrapped so the override keeps its signature, and a failed
            // lookup fails the view's creation.
            throw new IllegalStateException(e);
        }
        view.setText(getString(R.string.app_name) + " " + version);
        return view;
    }
}
