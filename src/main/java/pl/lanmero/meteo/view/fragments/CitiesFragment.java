package pl.lanmero.meteo.view.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.ListFragment;

import pl.lanmero.meteo.database.MeteoContract.Cities;
import pl.lanmero.meteo.models.City;

/**
 * The listed cities, in the provider's default order.
 */
public class CitiesFragment extends ListFragment {

    public interface OnCitySelectedListener {
        void onCitySelected(City city);
    }

    public static CitiesFragment newInstance() {
        return new CitiesFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Cursor cursor = requireContext().getContentResolver()
                .query(Cities.CONTENT_URI, null, null, null, null);
        setListAdapter(new SimpleCursorAdapter(requireContext(),
                android.R.layout.simple_list_item_2, cursor,
                new String[]{Cities.NAME, Cities.PROVINCE},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    public void onDestroyView() {
        ((CursorAdapter) getListAdapter()).changeCursor(null);
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((OnCitySelectedListener) requireActivity())
                .onCitySelected(Cities.toCity((Cursor) l.getItemAtPosition(position)));
    }
}
