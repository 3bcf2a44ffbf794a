/*
 * Converts between degrees and integer grid indices at ten points per degree. It also finds the
 * listed city nearest a grid point, which is how places that are not cities get a city's ids.
 */
package pl.lanmero.meteo.utils;

import android.content.Context;
import android.database.Cursor;

import pl.lanmero.meteo.database.MeteoContract.Cities;
import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.models.Place;

/**
 * The meteogram grid: a point every 0.1 degree, x eastwards from 14.0 E, y southwards from
 * 55.0 N, and the search for the listed city nearest to a point.
 */
public final class Grid {

    /**
     * Rounds to the nearest point: longitude 21.04 gives round(70.4) = 70, and latitude 52.23
     * gives round(27.7) = 28. toLongitude maps 70 back to 21.0, so a round trip can move a
     * coordinate by up to 0.05 degree.
     */
    public static int toX(double longitude) {
        return (int) Math.round((longitude - 14.0) * 10);
    }

    public static int toY(double latitude) {
        return (int) Math.round((55.0 - latitude) * 10);
    }

    public static double toLongitude(int x) {
        return 14.0 + x / 10.0;
    }

    public static double toLatitude(int y) {
        return 55.0 - y / 10.0;
    }

    /**
     * The listed city with the least squared grid distance to (x, y).
     */
    public static City findNearestCity(Context context, int x, int y) {
        City nearest = null;
        // Squared distance skips the square root and keeps the same order. The strict < keeps the
        // first of equally near cities, and an empty table returns null.
        long best = Long.MAX_VALUE;
        try (Cursor cursor = context.getContentResolver()
                .query(Cities.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                City city = Cities.toCity(cursor);
                long dx = city.getX() - x;
                long dy = city.getY() - y;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = city;
                }
            }
        }
        return nearest;
    }

    /**
     * The city whose ids a place's meteogram uses: a city's own, else the nearest city's.
     */
    public static City cityOf(Context context, Place place) {
        return place instanceof City ? (City) place
                : findNearestCity(context, place.getX(), place.getY());
    }

    private Grid() {
    }
}
