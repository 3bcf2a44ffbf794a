/*
 * Builds a meteogram image address from a grid point, a temperature range and the city and
 * province ids.
 */
package pl.lanmero.meteo.utils;

/**
 * Addresses of meteogram images on the meteogram server.
 */
public class MeteogramUrlBuilder {

    // The meteogram server: the stand-in in stubs/ on this machine. Point it at another server
    // here.
    public static final String SERVER_URL = "http://localhost:8089/";

    public static String buildUrl(MeteogramData data, int cityId, int provinceId) {
        // The system property "meteogram.server" overrides SERVER_URL on every call, and the base
        // must end in a slash. For example, x 70 and y 28 give "meteogram.png?x=70&y=28&max=…"
        // after the base.
        return System.getProperty("meteogram.server", SERVER_URL) + "meteogram.png?x=" + data.getX() + "&y=" + data.getY()
                + "&max=" + data.getMaxTemp() + "&min=" + data.getMinTemp()
                + "&city=" + cityId + "&province=" + provinceId;
    }
}
