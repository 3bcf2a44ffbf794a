/*
 * Shows the first setup choices and reports the tapped button's view id to the host activity,
 * which decides what comes next. The favorites button stays visible only when the favorites table
 * has at least one row, checked each time the view is created.
 */
package pl.lanmero.meteo.view.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.database.MeteoContract;

/**
 * First setup step: where the place comes from. The favorites button shows only while there are
 * favorites.
 */
public class SourceFragment extends Fragment implements View.OnClickListener {

    /**
     * The host activity must implement this, because onClick casts the activity without a check.
     */
    public interface OnSourceSelectedListener {
        void onSourceSelected(int viewId);
    }

    public static SourceFragment newInstance() {
        return new SourceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_source, container, false);
        view.findViewById(R.id.fragment_source_cities_button).setOnClickListener(this);
        view.findViewById(R.id.fragment_source_location_button).setOnClickListener(this);
        View favorites = view.findViewById(R.id.fragment_source_favorites_button);
        favorites.setOnClickListener(this);
        // Only the row count is read, and the cursor is closed at once. Favorites added while this
        // view lives won't bring the button back until the view is recreated.
        try (Cursor cursor = requireContext().getContentResolver()
                .query(MeteoContract.Favorites.CONTENT_URI, null, null, null, null)) {
            favorites.setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        ((OnSourceSelectedListener) requireActivity()).onSourceSelected(view.getId());
    }
}
