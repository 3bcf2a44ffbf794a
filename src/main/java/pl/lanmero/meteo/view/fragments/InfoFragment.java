/*
 * Shows the fixed info_text string in the fragment_text layout, whose root is a TextView.
 */
package pl.lanmero.meteo.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pl.lanmero.meteo.R;

/**
 * How to read a meteogram.
 */
public class InfoFragment extends Fragment {

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        view.setText(R.string.info_text);
        return view;
    }
}
