/*
 * Shows the meteogram screen for a saved favorite. It keeps the base null coordinates, so no
 * add-to-favorites menu appears.
 */
package pl.lanmero.meteo.view.fragments.weather;

import pl.lanmero.meteo.models.Favorite;

/**
 * A favorite's meteogram.
 */
public class FavoriteWeatherFragment extends WeatherFragment {

    public static FavoriteWeatherFragment newInstance(Favorite favorite) {
        return withPlace(new FavoriteWeatherFragment(), favorite);
    }
}
