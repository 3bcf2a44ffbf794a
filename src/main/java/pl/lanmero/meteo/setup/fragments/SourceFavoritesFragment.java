/*
 * Lists the favorites for widget setup by passing the favorites URI and the title and subtitle
 * columns to PlaceListFragment. The tapped favorite goes to the hosting activity.
 */
package pl.lanmero.meteo.setup.fragments;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import pl.lanmero.meteo.database.MeteoContract.Favorites;
import pl.lanmero.meteo.models.Favorite;
import pl.lanmero.meteo.view.fragments.PlaceListFragment;

/**
 * The favorites to choose a widget's place from, in the provider's default order.
 */
public class SourceFavoritesFragment extends PlaceListFragment {

    public interface OnFavoriteSelectedListener {
        void onFavoriteSelected(Favorite favorite);
    }

    public SourceFavoritesFragment() {
        super(Favorites.CONTENT_URI, Favorites.TITLE, Favorites.SUBTITLE);
    }

    public static SourceFavoritesFragment newInstance() {
        return new SourceFavoritesFragment();
    }

    /**
     * The list item is cast to a Cursor and read by column name. The hosting activity must
     * implement OnFavoriteSelectedListener, or the cast throws ClassCastException.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((OnFavoriteSelectedListener) requireActivity())
                .onFavoriteSelected(Favorites.toFavorite((Cursor) l.getItemAtPosition(position)));
    }
}
