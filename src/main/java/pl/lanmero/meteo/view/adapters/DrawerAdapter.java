/*
 * Puts three fixed rows and a header ahead of a favorites cursor, shifting each position by
 * FIRST_FAVORITE_POSITION before handing it to CursorAdapter. Fixed rows and the header take their
 * text from drawer_items by position, so that array needs at least four entries, the fourth being
 * the header.
 */
package pl.lanmero.meteo.view.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.database.MeteoContract.Favorites;

/**
 * Drawer rows: the fixed items (current location, location, info), the "Favorites" header, then
 * one row for each favorite in the cursor.
 */
public class DrawerAdapter extends CursorAdapter {

    private static final int FIRST_FAVORITE_POSITION = 4;

    private final String[] items;

    public DrawerAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        items = context.getResources().getStringArray(R.array.drawer_items);
    }

    public int getFirstFavoritePosition() {
        return FIRST_FAVORITE_POSITION;
    }

    @Override
    public int getCount() {
        // For example, two favorites give 6 rows: 0 to 2 fixed, 3 the header, and 4 and 5 the
        // cursor's rows 0 and 1.
        return FIRST_FAVORITE_POSITION + super.getCount();
    }

    /**
     * The fixed rows' texts, and a Favorite for each favorite row.
     */
    @Override
    public Object getItem(int position) {
        if (position < FIRST_FAVORITE_POSITION) {
            return items[position];
        }
        return Favorites.toFavorite((Cursor) super.getItem(position - FIRST_FAVORITE_POSITION));
    }

    @Override
    public long getItemId(int position) {
        // Fixed rows use their position as the id; favorite rows use the cursor's _id.
        return position < FIRST_FAVORITE_POSITION ? position
                : super.getItemId(position - FIRST_FAVORITE_POSITION);
    }

    // The activity moves the check mark itself when favorites change.
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the header has its own view type, so a recycled header view never reaches an item
        // row. Fixed items and favorites share type 0 because both inflate drawer_item.
        return position == FIRST_FAVORITE_POSITION - 1 ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Keeps the header from being tapped or checked.
        return position != FIRST_FAVORITE_POSITION - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= FIRST_FAVORITE_POSITION) {
            return super.getView(position - FIRST_FAVORITE_POSITION, convertView, parent);
        }
        // A type 0 convertView may come from a favorite row. That works because it is the same
        // drawer_item TextView, and its text is always reset.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(position == FIRST_FAVORITE_POSITION - 1
                ? R.layout.drawer_header : R.layout.drawer_item, parent, false));
        view.setText(items[position]);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(cursor.getColumnIndexOrThrow(Favorites.TITLE)));
    }
}
