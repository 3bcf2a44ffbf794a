/*
 * Wraps the default SharedPreferences in one process-wide instance. Each widget's setup is stored
 * as separate keys suffixed with "_" and the widget id, for example "title_7" and "x_7" for widget
 * 7. It also keeps a single stored widget id and a first-launch flag. Every write uses apply,
 * which is visible to reads at once but written to disk asynchronously.
 */
package pl.lanmero.meteo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: the first launch flag, and for each widget id what its setup chose.
 */
public class Preferences {

    private static Preferences instance;

    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public boolean isFirstLaunch() {
        return preferences.getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        preferences.edit().putBoolean("first_launch", firstLaunch).apply();
    }

    /**
     * All eight keys go into one editor and one apply, so they are stored together.
     */
    public void setWidget(int widgetId, String title, boolean titleVisible, int cityId,
                          int provinceId, MeteogramData data) {
        preferences.edit()
                .putString("title_" + widgetId, title)
                .putBoolean("title_visible_" + widgetId, titleVisible)
                .putInt("city_id_" + widgetId, cityId)
                .putInt("province_id_" + widgetId, provinceId)
                .putInt("x_" + widgetId, data.getX())
                .putInt("y_" + widgetId, data.getY())
                .putInt("max_temp_" + widgetId, data.getMaxTemp())
                .putInt("min_temp_" + widgetId, data.getMinTemp())
                .apply();
    }

    public String getTitle(int widgetId) {
        return preferences.getString("title_" + widgetId, "");
    }

    public boolean isTitleVisible(int widgetId) {
        return preferences.getBoolean("title_visible_" + widgetId, false);
    }

    /**
     * Returns 0 when the widget was never set up, which DataValidator.isValid rejects.
     */
    public int getCityId(int widgetId) {
        return preferences.getInt("city_id_" + widgetId, 0);
    }

    public int getProvinceId(int widgetId) {
        return preferences.getInt("province_id_" + widgetId, 0);
    }

    public MeteogramData getMeteogramData(int widgetId) {
        return new MeteogramData(preferences.getInt("x_" + widgetId, 0),
                preferences.getInt("y_" + widgetId, 0),
                preferences.getInt("max_temp_" + widgetId, 0),
                preferences.getInt("min_temp_" + widgetId, 0));
    }

    /**
     * Deletes the widget's settings, and its id where it is the stored one.
     */
    public void removeWidget(int widgetId) {
        SharedPreferences.Editor editor = preferences.edit();
        // getAll is read before any removal, and the removals take effect only at apply, so the
        // loop never sees its own edits.
        for (String key : preferences.getAll().keySet()) {
            if (key.endsWith("_" + widgetId)) {
                editor.remove(key);
            }
        }
        // The stored widget id is cleared only when it belongs to this widget; removing any other
        // widget leaves it in place.
        if (getWidgetId() == widgetId) {
            editor.remove("widget_id");
        }
        editor.apply();
    }

    public int getWidgetId() {
        // Returns -1 when no widget id has been stored.
        return preferences.getInt("widget_id", -1);
    }

    public void setWidgetId(int widgetId) {
        preferences.edit().putInt("widget_id", widgetId).apply();
    }

    public void setLoadError(boolean loadError) {
        preferences.edit().putBoolean("load_error", loadError).apply();
    }
}
