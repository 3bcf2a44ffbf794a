/*
 * Exercises the home-screen widget from setup to removal under Robolectric. A shadow
 * AppWidgetManager binds a widget, configure starts the configuration activity for it and picks a
 * source, and finish sets the title checkbox, presses done and returns the view the manager now
 * holds for that widget. The tests then check that view, the default shared preferences, the
 * Preferences singleton and the alarms on the shadow AlarmManager. widgetId is state shared across
 * the helpers: configure (or a direct createWidget) sets it, and finish and broadcast read it, so
 * one of those must run first. Broadcasts reach the provider by calling onReceive on a new
 * instance, as a host would deliver them.
 */
package pl.lanmero.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.lanmero.meteo.StarterActivityTest.shown;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.lanmero.meteo.ui.activities.WidgetConfigActivity;
import pl.lanmero.meteo.utils.MeteogramUrlBuilder;
import pl.lanmero.meteo.utils.Preferences;
import pl.lanmero.meteo.widgets.WidgetProvider;

public class WidgetTest extends AppTest {

    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Id of the widget created last; finish expects it echoed in the result intent and broadcast
     * attaches it to every intent.
     */
    private int widgetId;

    /** The host binds a widget and starts its configure activity, which shows the sources. */
    private ActivityController<WidgetConfigActivity> configure(int sourceButton) {
        widgetId = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_meteogram);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<WidgetConfigActivity> controller =
                Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup();
        controller.get().findViewById(sourceButton).performClick();
        shown(controller.get(), R.id.activity_widget_config_container);
        return controller;
    }

    /**
     * A host keeps a newly added widget only if its configure activity ends with RESULT_OK and an
     * intent carrying the same widget id, so both are asserted before the drawn view is fetched.
     */
    private View finish(WidgetConfigActivity activity, boolean showTitle) {
        ((CheckBox) activity.findViewById(R.id.fragment_place_picker_show_title)).setChecked(showTitle);
        activity.findViewById(R.id.fragment_place_picker_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The view is whatever the provider last applied for widgetId, so it already shows what
        // the done click drew.
        return shadowOf(manager).getViewFor(widgetId);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Counts every alarm the app scheduled, not only the widget's, so the tests expect exactly one
     * while a widget is live and none after the last is removed.
     */
    private int alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    /**
     * onReceive runs on the calling thread, but the work it starts can finish later, which is why
     * the tests poll with waitFor after it.
     */
    private void broadcast(String action) {
        new WidgetProvider().onReceive(app, new Intent(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }

    @Test
    public void citySetupDrawsTheWidgetRefreshesAndIsClearedWhenDeleted() throws Exception {
        startStandIn();
        WidgetConfigActivity activity = configure(R.id.fragment_source_cities_button).get();
        // Position 6 of the city list is the entry whose title the picker fills in as Kraków, as
        // the next assertion checks.
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(6);
        shown(activity, R.id.activity_widget_config_container);
        assertEquals("Kraków", ((EditText) activity.findViewById(R.id.fragment_place_picker_title)).getText().toString());
        View widget = finish(activity, true);
        assertEquals("Kraków", text(widget, R.id.widget_meteogram_title));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_meteogram_title).getVisibility());
        // The meteogram arrives after the click, so the test polls until the image view has a
        // drawable instead of checking at once.
        waitFor(() -> ((ImageView) widget.findViewById(R.id.widget_meteorogram_img)).getDrawable() != null);
        // The refresh time must be two digits, a colon and two digits, such as 09:05.
        assertTrue(text(widget, R.id.widget_refresh_text).matches("\\d\\d:\\d\\d"));
        assertFalse(settings.getBoolean("load_error", true));
        assertEquals(1, alarms());
        Preferences preferences = Preferences.getInstance(app);
        // The URL is rebuilt from what Preferences saved for this widget, so the assertion covers
        // the stored meteogram data and both ids together.
        assertEquals("http://localhost:8089/meteogram.png?x=59&y=49&max=34&min=-22&city=7&province=12",
                MeteogramUrlBuilder.buildUrl(preferences.getMeteogramData(widgetId),
                        preferences.getCityId(widgetId), preferences.getProvinceId(widgetId)));

        ((TextView) widget.findViewById(R.id.widget_refresh_text)).setText("");
        // The button sends its broadcast; the host delivers it to the provider.
        widget.findViewById(R.id.widget_refresh_button).performClick();
        List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
        new WidgetProvider().onReceive(app, sent.get(sent.size() - 1));
        // The text was cleared just before, so any non-empty text proves this refresh redrew the
        // widget.
        waitFor(() -> text(widget, R.id.widget_refresh_text).length() > 0);
        ((TextView) widget.findViewById(R.id.widget_refresh_text)).setText("");
        broadcast("pl.lanmero.meteo.widgets.ACTION_REFRESH");
        waitFor(() -> text(widget, R.id.widget_refresh_text).length() > 0);
        // Two refreshes still leave one alarm, so a refresh reschedules rather than adds an alarm.
        assertEquals(1, alarms());

        // Deletion resets the widget's city to 0 and the stored widget id to -1; the alarm is only
        // dropped by DISABLED, which a host sends when the last widget goes.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        assertEquals(0, preferences.getCityId(widgetId));
        assertEquals(-1, preferences.getWidgetId());
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertEquals(0, alarms());
    }

    @Test
    public void locationSetupHidesAnUncheckedTitle() {
        WidgetConfigActivity activity = configure(R.id.fragment_source_location_button).get();
        ((EditText) activity.findViewById(R.id.fragment_location_latitude)).setText("54.35");
        ((EditText) activity.findViewById(R.id.fragment_location_longitude)).setText("18.65");
        activity.findViewById(R.id.fragment_location_button).performClick();
        shown(activity, R.id.activity_widget_config_container);
        View widget = finish(activity, false);
        // An unchecked title is removed from the layout (GONE), not merely hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.widget_meteogram_title).getVisibility());
        assertEquals(3, Preferences.getInstance(app).getCityId(widgetId));
    }

    @Test
    public void favoriteSetupShowsItsTitle() {
        addFavorite("Home", 70, 28);
        WidgetConfigActivity activity = configure(R.id.fragment_source_favorites_button).get();
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(0);
        shown(activity, R.id.activity_widget_config_container);
        assertEquals("Home", text(finish(activity, true), R.id.widget_meteogram_title));
        assertEquals(16, Preferences.getInstance(app).getCityId(widgetId));
    }

    @Test
    public void leavingSetupRemovesTheWidget() {
        ActivityController<WidgetConfigActivity> controller = configure(R.id.fragment_source_cities_button);
        // Storing the id first shows that recreate, a configuration change, keeps it, while
        // leaving through pause, stop and destroy without pressing done cancels the setup and
        // clears it.
        Preferences.getInstance(app).setWidgetId(widgetId);
        controller.recreate();
        assertEquals(widgetId, Preferences.getInstance(app).getWidgetId());
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertEquals(-1, Preferences.getInstance(app).getWidgetId());
        assertEquals(0, alarms());
    }

    @Test
    public void unconfiguredWidgetRequestsNothingAndAFailedLoadIsRecorded() throws Exception {
        startStandIn();
        // This widget is bound but never configured, so no meteogram should be requested for it.
        widgetId = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_meteogram);
        // The sleep and the looper drain give any update the provider might start time to run and
        // post back; load_error must still be absent afterwards.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.contains("load_error"));

        // Nothing is expected to listen on localhost port 1, so the load after setup fails and
        // must set load_error to true.
        System.setProperty("meteogram.server", "http://localhost:1/");
        WidgetConfigActivity activity = configure(R.id.fragment_source_cities_button).get();
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(0);
        shown(activity, R.id.activity_widget_config_container);
        finish(activity, true);
        waitFor(() -> settings.getBoolean("load_error", false));
    }
}
