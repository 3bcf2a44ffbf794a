/*
 * Provides shared support for the Robolectric tests, which run against the application Robolectric
 * builds. After each test, the cached instances of the database helper, preferences and image
 * queue are closed or stopped and then cleared by reflection, so the next test starts fresh.
 * waitFor lets asynchronous work posted to the main looper finish; startStandIn launches the
 * meteogram server from stubs once per JVM; addFavorite inserts a fixed row through the provider.
 */
package pl.lanmero.meteo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.lanmero.meteo.database.MeteoContract.Favorites;
import pl.lanmero.meteo.database.MeteoDatabaseHelper;
import pl.lanmero.meteo.utils.ImageRequestQueue;
import pl.lanmero.meteo.utils.Preferences;

/**
 * Shared by the tests: a fresh app each test (the app's singletons are dropped after it), the
 * meteogram server stand-in, and waiting for work that ends on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so it is shared by every test class in the JVM, and the server process is started at
     * most once.
     */
    private static Process standIn;

    protected final Context app = RuntimeEnvironment.getApplication();

    @After
    public void dropSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{MeteoDatabaseHelper.class, Preferences.class, ImageRequestQueue.class}) {
            // Each of the three classes must keep its single instance in a static field named
            // instance.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            Object instance = field.get(null);
            if (instance instanceof MeteoDatabaseHelper) {
                ((MeteoDatabaseHelper) instance).close();
            } else if (instance instanceof ImageRequestQueue) {
                ((ImageRequestQueue) instance).getRequestQueue().stop();
            }
            // Clearing the field keeps the next test from reusing an object tied to this test's
            // application.
            field.set(null, null);
        }
        // Undoes any test's redirect of the meteogram server address.
        System.clearProperty("meteogram.server");
    }

    /** Runs the main looper, its clock too, until the condition holds: 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // idleFor advances the paused looper clock and runs what is due, while the real sleep
            // gives background threads, such as network ones, time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Fails the test if the condition never held within the loop.
        assertTrue(condition.getAsBoolean());
    }

    protected static synchronized void startStandIn() throws Exception {
        if (standIn == null) {
            standIn = new ProcessBuilder("java", "stubs/MeteogramServer.java", "8089").inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
        }
        // Polls the port up to 150 times at 100 ms apart, about 15 s, and returns on the first
        // connection.
        for (int i = 0; i < 150; i++) {
            try (Socket socket = new Socket("localhost", 8089)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    protected void addFavorite(String title, int x, int y) {
        ContentValues values = new ContentValues();
        values.put(Favorites.TITLE, title);
        values.put(Favorites.SUBTITLE, "Warszawa");
        values.put(Favorites.LATITUDE, 52.2);
        values.put(Favorites.LONGITUDE, 21.0);
        values.put(Favorites.X, x);
        values.put(Favorites.Y, y);
        values.put(Favorites.MAX_TEMP, 34);
        values.put(Favorites.MIN_TEMP, -22);
        app.getContentResolver().insert(Favorites.CONTENT_URI, values);
    }
}
