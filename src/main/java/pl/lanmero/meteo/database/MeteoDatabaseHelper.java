/*
 * Creates the cities and favorites tables and seeds cities from a raw CSV resource the first time
 * the database is made. All callers share the one helper from getInstance. A version change drops
 * and rebuilds both tables.
 */
package pl.lanmero.meteo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.database.MeteoContract.Cities;

/**
 * The app's one database. On creation it makes the cities and favorites tables and fills cities
 * from res/raw/cities.csv (name, province, province id, x, y, max temp, min temp a line).
 */
public class MeteoDatabaseHelper extends SQLiteOpenHelper {

    private static MeteoDatabaseHelper instance;

    private final Context context;

    private MeteoDatabaseHelper(Context context) {
        super(context, "meteo.db", null, 1);
        this.context = context;
    }

    public static synchronized MeteoDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds on to no activity. Only the
            // first caller's context is ever used.
            instance = new MeteoDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cities (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " province TEXT NOT NULL, province_id INTEGER, x INTEGER, y INTEGER,"
                + " max_temp INTEGER, min_temp INTEGER, UNIQUE (name, province))");
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL,"
                + " longitude REAL, title TEXT, subtitle TEXT, x INTEGER, y INTEGER,"
                + " max_temp INTEGER, min_temp INTEGER, UNIQUE (x, y))");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.cities), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields are split on every comma, with no quoting, and each is stored as text;
                // SQLite's INTEGER affinity turns numeric text into integers. A line with more
                // than seven fields runs past PROJECTION and throws
                // ArrayIndexOutOfBoundsException.
                String[] fields = line.split(",");
                ContentValues values = new ContentValues();
                for (int i = 0; i < fields.length; i++) {
                    // The file's fields follow PROJECTION, after _id.
                    values.put(Cities.PROJECTION[i + 1], fields[i]);
                }
                // A line that breaks UNIQUE (name, province) or NOT NULL makes insert return -1
                // without throwing, so that line is skipped.
                db.insert(Cities.TABLE, null, values);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped, so a version bump also deletes every saved favorite before
        // onCreate reseeds cities.
        db.execSQL("DROP TABLE IF EXISTS cities");
        db.execSQL("DROP TABLE IF EXISTS favorites");
        onCreate(db);
    }
}
