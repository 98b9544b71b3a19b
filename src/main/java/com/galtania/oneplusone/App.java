/*
 * Keeps process-wide state behind static getters: onCreate stores the instance and reads the
 * server address, so getInstance and getServer return null until it has run. The request queue and
 * the tracker are each built on first use and then reused.
 */
package com.galtania.oneplusone;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one Volley queue, the analytics tracker and the server address,
 * which the system property oneplusone.server sets when the app starts.
 */
public class App extends Application {

    private static App instance;
    private static String server;
    private RequestQueue requestQueue;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The property is read once, at start; setting it later does not change getServer.
        server = System.getProperty("oneplusone.server", "http://203.0.113.10");
    }

    public static synchronized App getInstance() {
        return instance;
    }

    public static String getServer() {
        return server;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            // Built from the application context, so the queue is not tied to any activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-1");
        }
        return tracker;
    }
}
