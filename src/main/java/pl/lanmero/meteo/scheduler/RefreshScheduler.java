/*
 * Starts and stops an hourly broadcast to WidgetProvider. schedule and cancel build the same
 * PendingIntent, so cancel finds the alarm that schedule set.
 */
package pl.lanmero.meteo.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import pl.lanmero.meteo.widgets.WidgetProvider;

/**
 * Refreshes a widget every hour with a repeating alarm that broadcasts ACTION_REFRESH_ID to
 * WidgetProvider.
 */
public class RefreshScheduler {

    // Extras play no part in matching, so any widget id finds the scheduled alarm.
    private static PendingIntent createIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, WidgetProvider.class)
                .setAction("pl.lanmero.meteo.widgets.ACTION_REFRESH_ID")
                .putExtra("extra_id", widgetId);
        // With FLAG_UPDATE_CURRENT, a matching existing PendingIntent keeps its identity but takes
        // this call's extra, so the broadcast carries the widget id from the latest call.
        return PendingIntent.getBroadcast(context, -1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void schedule(Context context, int widgetId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The first run is an hour from now, and the system may
        // shift each run to batch alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, createIntent(context, widgetId));
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createIntent(context, 0));
    }
}
