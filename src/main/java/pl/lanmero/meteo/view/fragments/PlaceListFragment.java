/*
 * Lists a content provider's rows as two-line items, filling text1 and text2 from the first and
 * second of the columns a subclass passes in. The cursor is queried once when the view is made and
 * closed when the view is torn down.
 */
package pl.lanmero.meteo.view.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.ListFragment;

/**
 * A list of places from the provider, in its default order: two columns a row.
 */
public abstract class PlaceListFragment extends ListFragment {

    private final Uri uri;
    private final String[] columns;

    protected PlaceListFragment(Uri uri, String... columns) {
        this.uri = uri;
        this.columns = columns;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null projection fetches every column, but only the two named ones are shown. Flags 0
        // register no content observer, so the rows stay as first queried.
        setListAdapter(new SimpleCursorAdapter(requireContext(), android.R.layout.simple_list_item_2,
                requireContext().getContentResolver().query(uri, null, null, null, null),
                columns, new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    public void onDestroyView() {
        ((CursorAdapter) getListAdapter()).changeCursor(null);
        // Changing the cursor to null closes the old one, so it is not left open when the view
        // goes away.
        super.onDestroyView();
    }
}
