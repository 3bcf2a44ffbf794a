/*
 * Shows the meteogram screen for a city chosen from the list and lets it be saved as a favorite
 * placed at the city's grid point.
 */
package pl.lanmero.meteo.view.fragments.weather;

import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.utils.Grid;

/**
 * A listed city's meteogram. Its favorite takes the coordinates of its grid point.
 */
public class CityWeatherFragment extends WeatherFragment {

    public static CityWeatherFragment newInstance(City city) {
        return withPlace(new CityWeatherFragment(), city);
    }

    @Override
    protected double[] favoriteCoordinates() {
        // The pair is latitude first, as WeatherFragment reads it, although the grid's X is listed
        // before Y.
        return new double[]{Grid.toLatitude(getPlace().getY()), Grid.toLongitude(getPlace().getX())};
    }
}
