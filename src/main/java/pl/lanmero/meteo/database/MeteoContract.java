/*
 * Names the provider's authority, tables and columns in one place and turns a cursor's current row
 * into a City or a Favorite. The two tables share the grid point and temperature columns through
 * PlaceColumns. Each content URI is the authority's base URI with the table name appended.
 */
package pl.lanmero.meteo.database;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.models.Favorite;

/**
 * Tables, columns and URIs of MeteoProvider.
 */
public final class MeteoContract {

    public static final String AUTHORITY = "pl.lanmero.meteo.provider.Meteo";

    /**
     * Each content URI below is this base plus "/" and a table name, for example "/cities" or
     * "/favorites".
     */
    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    // Columns that both tables have.
    public interface PlaceColumns extends BaseColumns {
        /**
         * Extending BaseColumns gives both tables the _ID column, which the SQL schema declares as
         * the primary key.
         */
        String X = "x";
        String Y = "y";
        String MAX_TEMP = "max_temp";
        String MIN_TEMP = "min_temp";
    }

    public static final class Cities implements PlaceColumns {

        public static final String TABLE = "cities";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE);
        public static final String NAME = "name";
        public static final String PROVINCE = "province";
        public static final String PROVINCE_ID = "province_id";
        /**
         * The order matters beyond queries: MeteoDatabaseHelper stores CSV field i under
         * PROJECTION[i + 1], so reordering this array changes which column each CSV field lands
         * in.
         */
        public static final String[] PROJECTION =
                {_ID, NAME, PROVINCE, PROVINCE_ID, X, Y, MAX_TEMP, MIN_TEMP};

        /**
         * Gives the table-qualified name: getFullname(NAME) gives "cities.name", while
         * getAliasname(NAME) below gives "cities_name".
         */
        public static String getFullname(String column) {
            return TABLE + "." + column;
        }

        public static String getAliasname(String column) {
            return TABLE + "_" + column;
        }

        /**
         * The city in the cursor's current row, read with the columns of PROJECTION.
         */
        public static City toCity(Cursor c) {
            // Columns are found by name, so the cursor may hold them in any order or carry extra
            // ones, and a missing one makes getColumnIndexOrThrow throw IllegalArgumentException.
            // The constructor takes the province id second, unlike PROJECTION's order.
            return new City(c.getInt(c.getColumnIndexOrThrow(_ID)),
                    c.getInt(c.getColumnIndexOrThrow(PROVINCE_ID)),
                    c.getString(c.getColumnIndexOrThrow(NAME)),
                    c.getString(c.getColumnIndexOrThrow(PROVINCE)),
                    c.getInt(c.getColumnIndexOrThrow(X)),
                    c.getInt(c.getColumnIndexOrThrow(Y)),
                    c.getInt(c.getColumnIndexOrThrow(MAX_TEMP)),
                    c.getInt(c.getColumnIndexOrThrow(MIN_TEMP)));
        }
    }

    public static final class Favorites implements PlaceColumns {

        public static final String TABLE = "favorites";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE);
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String TITLE = "title";
        public static final String SUBTITLE = "subtitle";
        public static final String[] PROJECTION =
                {_ID, LATITUDE, LONGITUDE, TITLE, SUBTITLE, X, Y, MAX_TEMP, MIN_TEMP};

        public static String getFullname(String column) {
            return TABLE + "." + column;
        }

        public static String getAliasname(String column) {
            return TABLE + "_" + column;
        }

        /**
         * The favorite in the cursor's current row, read with the columns of PROJECTION.
         */
        public static Favorite toFavorite(Cursor c) {
            // Latitude and longitude are read as doubles to match their REAL columns. The rest is
            // looked up by name, as in toCity.
            return new Favorite(c.getInt(c.getColumnIndexOrThrow(_ID)),
                    c.getDouble(c.getColumnIndexOrThrow(LATITUDE)),
                    c.getDouble(c.getColumnIndexOrThrow(LONGITUDE)),
                    c.getString(c.getColumnIndexOrThrow(TITLE)),
                    c.getString(c.getColumnIndexOrThrow(SUBTITLE)),
                    c.getInt(c.getColumnIndexOrThrow(X)),
                    c.getInt(c.getColumnIndexOrThrow(Y)),
                    c.getInt(c.getColumnIndexOrThrow(MAX_TEMP)),
                    c.getInt(c.getColumnIndexOrThrow(MIN_TEMP)));
        }
    }

    private MeteoContract() {
    }
}
