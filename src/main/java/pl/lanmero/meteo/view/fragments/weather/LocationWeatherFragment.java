/*
 * Shows the meteogram screen for typed coordinates and offers to save them as a favorite at
 * exactly that latitude and longitude.
 */
package pl.lanmero.meteo.view.fragments.weather;

import pl.lanmero.meteo.models.Location;

/**
 * The meteogram of a typed location.
 */
public class LocationWeatherFragment extends WeatherFragment {

    public static LocationWeatherFragment newInstance(Location location) {
        return withPlace(new LocationWeatherFragment(), location);
    }

    @Override
    protected double[] favoriteCoordinates() {
        // The cast relies on the place stored by newInstance being a Location.
        Location location = (Location) getPlace();
        return new double[]{location.getLatitude(), location.getLongitude()};
    }
}
