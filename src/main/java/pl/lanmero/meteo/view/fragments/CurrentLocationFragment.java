/*
 * Once its view exists, checks the fine location permission and asks for it if needed. It then
 * takes the newest cached fix among enabled providers, maps it to a grid point and hands the
 * nearest listed city to the activity. It never requests a fresh fix, so with no cached fix or a
 * refused permission it only shows the no_location message.
 */
package pl.lanmero.meteo.view.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.utils.Grid;

/**
 * Hands on the listed city nearest to the device's last known location, asking for the location
 * permission first where it is not granted.
 */
public class CurrentLocationFragment extends Fragment {

    public interface OnCurrentLocationSelectedListener {
        void onCitySelected(City city);
    }

    private static final String PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Holds the fragment's whole view. locate and the permission result both write into it, so
     * they rely on onCreateView having run.
     */
    private TextView messageView;

    public static CurrentLocationFragment newInstance() {
        return new CurrentLocationFragment();
    }

    private void locate() {
        LocationManager manager =
                (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.Location last = null;
        // Only enabled providers are checked, and the fix with the latest time wins: a fix from
        // one minute ago beats one from ten minutes ago.
        for (String provider : manager.getProviders(true)) {
            android.location.Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last == null) {
            messageView.setText(R.string.no_location);
            return;
        }
        // Degrees become grid indices with the same rounding that LocationFragment uses for typed
        // coordinates.
        City city = Grid.findNearestCity(requireContext(),
                Grid.toX(last.getLongitude()), Grid.toY(last.getLatitude()));
        ((OnCurrentLocationSelectedListener) requireActivity()).onCitySelected(city);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageView = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        return messageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (ContextCompat.checkSelfPermission(requireContext(), PERMISSION)
                == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            requestPermissions(new String[]{PERMISSION}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which comes when the request is interrupted, counts as a refusal.
        // requestCode is not checked because this fragment makes only one request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            messageView.setText(R.string.no_location);
        }
    }
}
