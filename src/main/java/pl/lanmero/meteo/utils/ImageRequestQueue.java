/*
 * Keeps one Volley RequestQueue for the whole process, created lazily by the synchronized
 * getInstance.
 */
package pl.lanmero.meteo.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue for meteogram images.
 */
public class ImageRequestQueue {

    private static ImageRequestQueue instance;

    private final RequestQueue requestQueue;

    private ImageRequestQueue(Context context) {
        // Built on the application context, so the queue outlives the activity that first asked
        // for it. Later callers' contexts are ignored.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized ImageRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new ImageRequestQueue(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void addToRequestQueue(Request<?> request) {
        requestQueue.add(request);
    }
}
