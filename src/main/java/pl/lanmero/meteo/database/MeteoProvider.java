/*
 * Serves a cities table and a favorites table through content URIs. Each method resolves the URI
 * with a static UriMatcher to a table name, then runs the matching SQLite call on the database
 * from the shared MeteoDatabaseHelper. Each write that completes notifies observers of the URI it
 * was given. Query cursors are registered on their URI, so cursors and observers learn of changes
 * made through this provider. Queries, inserts, updates and deletes each accept a different set of
 * URIs, and a URI outside a method's set ends in an exception.
 */
package pl.lanmero.meteo.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class MeteoProvider extends ContentProvider {

    private static final String TAG = MeteoProvider.class.getSimpleName();

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // Maps qualified column names to their aliases.
    private static final HashMap<String, String> projectionMap;

    // Match codes: 100 cities, 101 single city, 200 favorites, 201 single favorite.
    static {
        // All four patterns use one authority. "#" only matches a numeric segment, so "cities/abc"
        // gets no match and falls to each method's default branch.
        uriMatcher.addURI("pl.lanmero.meteo.provider.Meteo",
                "cities",
                100);
        uriMatcher.addURI("pl.lanmero.meteo.provider.Meteo",
                "cities/#",
                101);
        uriMatcher.addURI("pl.lanmero.meteo.provider.Meteo",
                "favorites",
                200);
        uriMatcher.addURI("pl.lanmero.meteo.provider.Meteo",
                "favorites/#",
                201);
        projectionMap = buildProjectionMap();
    }

    /**
     * Builds one map for both tables. Each key is a column's full name from the contract, and each
     * value is that same name followed by " AS " and the column's alias. Favorites entries are put
     * second, so a key equal to a Cities key would take the Favorites value.
     */
    private static HashMap<String, String> buildProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        for (String column : MeteoContract.Cities.PROJECTION) {
            String fullColumn = MeteoContract.Cities.getFullname(column);
            projectionMap.put(fullColumn, fullColumn + " AS " +
                    MeteoContract.Cities.getAliasname(column));
        }
        for (String column : MeteoContract.Favorites.PROJECTION) {
            String fullColumn = MeteoContract.Favorites.getFullname(column);
            projectionMap.put(fullColumn, fullColumn + " AS " +
                    MeteoContract.Favorites.getAliasname(column));
        }
        return projectionMap;
    }

    /**
     * Set in onCreate; the methods below open the database through it on each call.
     */
    private MeteoDatabaseHelper databaseHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String tablename;

        // Only the whole favorites URI is accepted, so the rows to delete are chosen by selection
        // alone; a null selection deletes every favorite.
        switch (uriMatcher.match(uri)) {
            case 200:
                tablename = "favorites";
                break;
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
        int count = db.delete(tablename, selection, selectionArgs);
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {

        String mime;

        // List URIs get directory types and "#" item URIs get item types.
        switch (uriMatcher.match(uri)) {
            case 100:
                mime = "vnd.android.cursor.dir/vnd.pl.atk.meteo.cities";
                break;
            case 101:
                mime = "vnd.android.cursor.item/vnd.pl.atk.meteo.cities";
                break;
            case 200:
                mime = "vnd.android.cursor.dir/vnd.pl.atk.meteo.favorites";
                break;
            case 201:
                mime = "vnd.android.cursor.item/vnd.pl.atk.meteo.favorites";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return mime;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String tablename;
        int match = uriMatcher.match(uri);

        // Both the list and the single-item cities URIs insert into cities, and the id segment of
        // an item URI is not used. For favorites, only the list URI is accepted.
        switch (match) {
            case 100:
            case 101:
                tablename = "cities";
                break;
            case 200:
                tablename = "favorites";
                break;
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
        // With CONFLICT_IGNORE, a row that breaks a constraint is skipped instead of raising an
        // error. The returned row id is discarded, and observers are notified either way.
        db.insertWithOnConflict(tablename, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        getContext().getContentResolver().notifyChange(uri, null);
        // Returns the URI it was given, not one naming the new row.
        return uri;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; the database itself is opened later,
        // inside each operation.
        databaseHelper = MeteoDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        // List URIs get a default order only when the caller passes none; item URIs keep whatever
        // order the caller gave.
        switch (uriMatcher.match(uri)) {
            case 100:
                // Add table to the query builder.
                builder.setTables("cities");
                // Add default sorting order.
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "cities.name ASC,province ASC";
                }
                break;
            // For "cities/42" the builder adds _id=42 to the WHERE clause and combines it with any
            // caller selection using AND.
            case 101:
                // Add table to the query builder.
                builder.setTables("cities");
                // Select item by its id.
                builder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case 200:
                // Add table to the query builder.
                builder.setTables("favorites");
                // Add default sorting order.
                if (TextUtils.isEmpty(sortOrder)) {
                    // COLLATE NOCASE sorts title and subtitle ignoring ASCII case, so "berlin" and
                    // "Berlin" sort together.
                    sortOrder = "favorites.title COLLATE NOCASE ASC,favorites.subtitle COLLATE NOCASE ASC";
                }
                break;
            case 201:
                // Add table to the query builder.
                builder.setTables("favorites");
                // Select item by its id.
                builder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Grouping and having are null, and the projection passes through exactly as the caller
        // gave it.
        Cursor cursor = builder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        // Ties the cursor to its URI, so a notifyChange on that URI from one of the writes here
        // marks the cursor as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String tablename;

        // Only whole-table URIs can be updated, and selection picks the rows; item URIs fall to
        // the exception.
        switch (uriMatcher.match(uri)) {
            case 100:
                tablename = "cities";
                break;
            case 200:
                tablename = "favorites";
                break;
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
        int count = db.update(tablename, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
