/*
 * Holds the title, subtitle, grid point and temperature range, set once in the constructor with no
 * setters, and packs the point and range into a MeteogramData on request. It declares Parcelable
 * but implements none of its methods, so each concrete subclass must write and read these fields
 * itself.
 */
package pl.lanmero.meteo.models;

import android.os.Parcelable;

import pl.lanmero.meteo.utils.MeteogramData;

/**
 * Common base of City, Favorite and Location: a titled point on the meteogram grid with the
 * temperature range of its chart.
 */
public abstract class Place implements Parcelable {

    private String title;
    private String subtitle;
    private int x;
    private int y;
    private int maxTemp;
    private int minTemp;

    public Place(String title, String subtitle, int x, int y, int maxTemp, int minTemp) {
        this.title = title;
        this.subtitle = subtitle;
        this.x = x;
        this.y = y;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    /**
     * What this place's meteogram is drawn for.
     */
    public MeteogramData getMeteogramData() {
        return new MeteogramData(x, y, maxTemp, minTemp);
    }
}
