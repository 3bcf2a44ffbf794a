/*
 * Reads the typed latitude and longitude and snaps them to the grid. It builds a Location titled
 * with the coordinates to two decimals, borrowing the name and temperature range of the nearest
 * listed city, and hands it to the activity.
 */
package pl.lanmero.meteo.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.models.Location;
import pl.lanmero.meteo.utils.Grid;

/**
 * A place typed as latitude and longitude. Its meteogram takes the nearest city's name as the
 * subtitle and that city's temperature range.
 */
public class LocationFragment extends Fragment {

    public interface OnLocationSelectedListener {
        void onLocationSelected(Location location);
    }

    private EditText latitudeField;
    private EditText longitudeField;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    /**
     * The field's number, or null with an error shown on the field.
     */
    private Double read(EditText field) {
        // Double.parseDouble accepts only a dot as the decimal mark, so "52,23" fails and shows
        // the error. Surrounding spaces are trimmed first.
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            field.setError(getString(R.string.invalid_coordinate));
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        latitudeField = view.findViewById(R.id.fragment_location_latitude);
        longitudeField = view.findViewById(R.id.fragment_location_longitude);
        view.findViewById(R.id.fragment_location_button).setOnClickListener(v -> {
            // Both fields are read before the check, so each invalid field shows its own error at
            // once.
            Double latitude = read(latitudeField);
            Double longitude = read(longitudeField);
            if (latitude == null || longitude == null) {
                return;
            }
            // The Location keeps the typed degrees but uses these grid indices, so its meteogram
            // is drawn for the rounded point.
            int x = Grid.toX(longitude);
            int y = Grid.toY(latitude);
            City city = Grid.findNearestCity(requireContext(), x, y);
            // Locale.US keeps a dot in the title whatever the device locale; 52.2297 and 21.0122
            // give "52.23, 21.01".
            String title = String.format(Locale.US, "%.2f, %.2f", latitude, longitude);
            ((OnLocationSelectedListener) requireActivity()).onLocationSelected(new Location(
                    latitude, longitude, title, city.getTitle(), x, y,
                    city.getMaxTemp(), city.getMinTemp()));
        });
        return view;
    }
}
