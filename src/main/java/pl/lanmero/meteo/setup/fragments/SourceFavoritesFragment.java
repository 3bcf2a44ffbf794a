package pl.lanmero.meteo.setup.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.ListFragment;

import pl.lanmero.meteo.database.MeteoContract.Favorites;
import pl.lanmero.meteo.models.Favorite;

/**
 * The favorites to choose a widget's place from, in the provider's default order.
 */
public class SourceFavoritesFragment extends ListFragment {

    public interface OnFavoriteSelectedListener {
        void onFavoriteSelected(Favorite favorite);
    }

    public static SourceFavoritesFragment newInstance() {
        return new SourceFavoritesFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Cursor cursor = requireContext().getContentResolver()
                .query(Favorites.CONTENT_URI, null, null, null, null);
        setListAdapter(new SimpleCursorAdapter(requireContext(),
                android.R.layout.simple_list_item_2, cursor,
                new String[]{Favorites.TITLE, Favorites.SUBTITLE},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    public void onDestroyView() {
        ((CursorAdapter) getListAdapter()).changeCursor(null);
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((OnFavoriteSelectedListener) requireActivity())
                .onFavoriteSelected(Favorites.toFavorite((Cursor) l.getItemAtPosition(position)));
    }
}
