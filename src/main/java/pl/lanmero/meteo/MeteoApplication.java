/*
 * Application subclass whose onCreate only runs the platform's default startup.
 */
package pl.lanmero.meteo;

import android.app.Application;

public class MeteoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
