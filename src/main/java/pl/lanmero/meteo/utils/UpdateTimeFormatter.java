/*
 * Formats the current time as 24-hour HH:mm, building a new formatter on each call so none is
 * shared.
 */
package pl.lanmero.meteo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time of a widget's last update, as HH:mm.
 */
public class UpdateTimeFormatter {

    public static String formatNow() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }
}
