/*
 * Exercises the app's content provider through a ContentResolver: the bundled city list,
 * inserting, updating and deleting favorites with change notifications, sort orders, single-row
 * URIs, MIME types, and refusal of unsupported URIs and operations. titles flattens one column of
 * a query into a semicolon-terminated string that most assertions compare against.
 */
package pl.lanmero.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

import pl.lanmero.meteo.database.MeteoContract.Cities;
import pl.lanmero.meteo.database.MeteoContract.Favorites;

public class MeteoProviderTest extends AppTest {

    private final ContentResolver resolver = app.getContentResolver();

    private String titles(Uri uri, String column) {
        StringBuilder titles = new StringBuilder();
        // Each value gets its own trailing semicolon, so an empty result is the empty string.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                titles.append(cursor.getString(cursor.getColumnIndexOrThrow(column))).append(';');
            }
        }
        return titles.toString();
    }

    @Test
    public void servesCitiesAndKeepsFavorites() {
        String cities = titles(Cities.CONTENT_URI, Cities.NAME);
        // split drops the trailing empty piece, so 18 pieces means 18 cities.
        assertEquals(18, cities.split(";").length);
        // The first 27 characters cover exactly three names with their separators: 10 + 10 + 7.
        assertEquals("Białystok;Bydgoszcz;Gdańsk;", cities.substring(0, 27));
        int[] changes = {0};
        // notifyForDescendants is false, so only notifications on the favorites directory URI
        // itself are counted.
        resolver.registerContentObserver(Favorites.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        addFavorite("Home", 70, 28);
        // This uses the same grid point and coordinates as Home, and the next assertion shows no
        // second row was kept.
        addFavorite("Home again", 70, 28);
        assertEquals("Home;", titles(Favorites.CONTENT_URI, Favorites.TITLE));
        ContentValues values = new ContentValues();
        values.put(Favorites.TITLE, "Flat");
        assertEquals(1, resolver.update(Favorites.CONTENT_URI, values, "title=?", new String[]{"Home"}));
        assertEquals("Flat;", titles(Favorites.CONTENT_URI, Favorites.TITLE));
        // The surviving row was the first inserted into a fresh database, so its _id is 1.
        assertEquals(1, resolver.delete(Favorites.CONTENT_URI, "_id=?", new String[]{"1"}));
        assertEquals("", titles(Favorites.CONTENT_URI, Favorites.TITLE));
        // The count covers the two inserts, the update and the delete.
        assertEquals(4, changes[0]);
    }

    @Test
    public void sortsAndSelectsSingleRows() {
        // Cities sort by name then province, favorites by title without regard to case.
        assertTrue(titles(Cities.CONTENT_URI, Cities.NAME).endsWith(";Zielona Góra;Łódź;"));
        // The rows are inserted out of order and in mixed case.
        addFavorite("b", 1, 1);
        addFavorite("A", 2, 2);
        addFavorite("c", 3, 3);
        assertEquals("A;b;c;", titles(Favorites.CONTENT_URI, Favorites.TITLE));
        // Appending an id selects one row: id 2 is Bydgoszcz among the cities and A, the second
        // favorite inserted.
        assertEquals("Bydgoszcz;", titles(Uri.withAppendedPath(Cities.CONTENT_URI, "2"), Cities.NAME));
        assertEquals("A;", titles(Uri.withAppendedPath(Favorites.CONTENT_URI, "2"), Favorites.TITLE));
    }

    @Test
    public void answersTypesAndRefusesOtherUris() {
        assertEquals("vnd.android.cursor.dir/vnd.pl.atk.meteo.cities", resolver.getType(Cities.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/vnd.pl.atk.meteo.cities",
                resolver.getType(Uri.withAppendedPath(Cities.CONTENT_URI, "1")));
        assertEquals("vnd.android.cursor.dir/vnd.pl.atk.meteo.favorites", resolver.getType(Favorites.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/vnd.pl.atk.meteo.favorites",
                resolver.getType(Uri.withAppendedPath(Favorites.CONTENT_URI, "1")));
        Uri other = Uri.parse("content://pl.lanmero.meteo.provider.Meteo/other");
        // An unknown path fails on query with IllegalArgumentException but on insert with
        // UnsupportedOperationException. Deleting the whole city list and updating one favorite by
        // id are also refused.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(other, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(Cities.CONTENT_URI, null, null));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.update(Uri.withAppendedPath(Favorites.CONTENT_URI, "1"), new ContentValues(), null, null));
    }
}
