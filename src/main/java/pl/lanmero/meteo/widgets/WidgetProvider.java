/*
 * Draws meteogram home-screen widgets from per-widget settings in Preferences and refreshes them.
 * updateWidget builds the layout, makes the image open the app and the refresh button send a
 * broadcast for that widget, and sets or hides the title. When the stored city and province pass
 * validation, it also queues a fresh image download, then sends the views; the download callback
 * later adds the bitmap and update time and sends them again. onReceive turns the two custom
 * refresh actions into onUpdate calls, either for every widget or for one id, and passes all other
 * broadcasts to the base class. Deleting widgets clears their settings, and enabling or disabling
 * starts or cancels the refresh schedule.
 */
package pl.lanmero.meteo.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.scheduler.RefreshScheduler;
import pl.lanmero.meteo.utils.DataValidator;
import pl.lanmero.meteo.utils.ImageRequestQueue;
import pl.lanmero.meteo.utils.MeteogramData;
import pl.lanmero.meteo.utils.MeteogramUrlBuilder;
import pl.lanmero.meteo.utils.Preferences;
import pl.lanmero.meteo.utils.UpdateTimeFormatter;
import pl.lanmero.meteo.ui.activities.NavigationActivity;

/**
 * Draws meteogram widgets and handles manual refresh broadcasts for a single widget or for all
 * of them.
 */
public class WidgetProvider extends AppWidgetProvider {
    private static final String TAG = WidgetProvider.class.getSimpleName();

    /**
     * One callback object handles both success and failure. A maximum width and height of 0 leave
     * the bitmap at its decoded size, and RGB_565 stores two bytes per pixel with no alpha.
     */
    private static void reloadImage(Context context, AppWidgetManager manager, RemoteViews views, int appWidgetId, String imageUrl) {
        ImageRequestQueue queue = ImageRequestQueue.getInstance(context);

        WidgetUpdateCallback callback = new WidgetUpdateCallback(context, views, manager, appWidgetId);

        Request<Bitmap> request = new ImageRequest(
                imageUrl,
                callback,
                0,
                0,
                ImageView.ScaleType.FIT_XY,
                Bitmap.Config.RGB_565,
                callback
        );

        // Drops the cached image so the meteogram is fetched again.
        queue.getRequestQueue()
                .getCache()
                .invalidate(request.getCacheKey(), false);

        // The default backoff multiplier keeps every attempt at the default timeout. With 3
        // retries that is up to 4 attempts, about 10 s in total.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.addToRequestQueue(request);
    }

    /**
     * Request code 0 and an intent that is the same for every widget, so all widgets share one
     * PendingIntent that opens the main screen.
     */
    private static PendingIntent createOpenAppIntent(Context context) {
        return PendingIntent.getActivity(
                context,
                0,
                new Intent(context, NavigationActivity.class),
                PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * The widget id serves as the request code, so each widget gets its own PendingIntent.
     * PendingIntents that differ only in extras count as the same one, and without distinct codes
     * every refresh button would carry the same id.
     */
    private static PendingIntent createRefreshIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, WidgetProvider.class);

        intent.setAction("pl.lanmero.meteo.widgets.ACTION_REFRESH_ID");
        intent.putExtra("extra_id", appWidgetId);

        return PendingIntent.getBroadcast(
                context,
                appWidgetId,
                intent,
                PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * Also called by the config activity to draw a newly confirmed widget.
     */
    public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_meteogram);

        views.setOnClickPendingIntent(R.id.widget_meteorogram_img, createOpenAppIntent(context));
        views.setOnClickPendingIntent(R.id.widget_refresh_button, createRefreshIntent(context, appWidgetId));

        Preferences preferences = Preferences.getInstance(context);

        // Meteogram options that are combined with the city and province ids to build the image
        // URL.
        MeteogramData data = preferences.getMeteogramData(appWidgetId);

        boolean useTitle = preferences.isTitleVisible(appWidgetId);
        int cityId = preferences.getCityId(appWidgetId);
        int provinceId = preferences.getProvinceId(appWidgetId);

        if (useTitle) {
            String title = preferences.getTitle(appWidgetId);

            views.setViewVisibility(R.id.widget_meteogram_title, View.VISIBLE);
            views.setTextViewText(R.id.widget_meteogram_title, title);
        } else {
            // GONE rather than invisible, so the hidden title leaves no empty space.
            views.setViewVisibility(R.id.widget_meteogram_title, View.GONE);
        }

        // Without a valid place no image is requested, but the views below still go out with the
        // title and click handlers.
        if (DataValidator.isValid(cityId, provinceId)) {
            String imageUrl = MeteogramUrlBuilder.buildUrl(data, cityId, provinceId);

            reloadImage(context, manager, views, appWidgetId, imageUrl);
        }

        // Sent before the download finishes; the callback later sends this same views object again
        // with the bitmap set.
        manager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Preferences preferences = Preferences.getInstance(context);

        for (int appWidgetId : appWidgetIds) {
            preferences.removeWidget(appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        RefreshScheduler.cancel(context);
    }

    @Override
    public void onEnabled(Context context) {
        Preferences preferences = Preferences.getInstance(context);
        int widgetId = preferences.getWidgetId();

        // Refresh is scheduled only when Preferences returns a widget id other than -1.
        if (widgetId != -1) {
            RefreshScheduler.schedule(context, widgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("pl.lanmero.meteo.widgets.ACTION_REFRESH".equals(action)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);

            // Refreshes every widget of this provider that the system currently holds.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)));
        } else if ("pl.lanmero.meteo.widgets.ACTION_REFRESH_ID".equals(action)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Falls back to an invalid id when the extra is missing.
            int id = intent.getIntExtra("extra_id", AppWidgetManager.INVALID_APPWIDGET_ID);

            onUpdate(context, manager, new int[]{id});
        } else {
            // The standard widget broadcasts reach the onUpdate, onDeleted, onEnabled and
            // onDisabled overrides through the base class.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, manager, appWidgetId);
        }
    }

    /**
     * Keeps the RemoteViews the request was built for, so the bitmap lands on the layout that
     * already has its title and click handlers set.
     */
    private static class WidgetUpdateCallback implements Response.Listener<Bitmap>, Response.ErrorListener {
        private Context context;
        private RemoteViews views;
        private AppWidgetManager appWidgetManager;
        private int widgetId;

        private WidgetUpdateCallback(Context context, RemoteViews views, AppWidgetManager appWidgetManager, int widgetId) {
            this.context = context;
            this.views = views;
            this.appWidgetManager = appWidgetManager;
            this.widgetId = widgetId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Preferences.getInstance(context)
                    .setLoadError(true);
        }

        @Override
        public void onResponse(Bitmap response) {
            if (views == null) {
                return;
            }

            views.setImageViewBitmap(R.id.widget_meteorogram_img, response);
            views.setTextViewText(R.id.widget_refresh_text, UpdateTimeFormatter.formatNow());

            appWidgetManager.updateAppWidget(widgetId, views);

            Preferences.getInstance(context)
                    .setLoadError(false);
        }
    }
}
