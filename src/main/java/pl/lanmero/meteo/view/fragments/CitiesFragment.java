/*
 * Lists the cities by passing the cities URI and the name and province columns to
 * PlaceListFragment. The tapped row goes to the activity as a City.
 */
package pl.lanmero.meteo.view.fragments;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import pl.lanmero.meteo.database.MeteoContract.Cities;
import pl.lanmero.meteo.models.City;

/**
 * The listed cities, in the provider's default order.
 */
public class CitiesFragment extends PlaceListFragment {

    public interface OnCitySelectedListener {
        void onCitySelected(City city);
    }

    public CitiesFragment() {
        super(Cities.CONTENT_URI, Cities.NAME, Cities.PROVINCE);
    }

    public static CitiesFragment newInstance() {
        return new CitiesFragment();
    }

    /**
     * The hosting activity must implement OnCitySelectedListener, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((OnCitySelectedListener) requireActivity())
                .onCitySelected(Cities.toCity((Cursor) l.getItemAtPosition(position)));
    }
}
