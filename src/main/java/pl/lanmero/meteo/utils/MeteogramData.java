/*
 * Holds an immutable grid point and chart temperature range, carried from a Place or from stored
 * widget settings to the URL builder.
 */
package pl.lanmero.meteo.utils;

/**
 * What a meteogram is drawn for: the grid point and the temperature range of the chart.
 */
public class MeteogramData {

    private final int x;
    private final int y;
    private final int maxTemp;
    private final int minTemp;

    public MeteogramData(int x, int y, int maxTemp, int minTemp) {
        this.x = x;
        this.y = y;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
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
}
