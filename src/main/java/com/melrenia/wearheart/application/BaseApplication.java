/*
 * Creates the app-wide Volley queue once in onCreate and keeps a static reference to the
 * application, so static helpers can use it as a Context.
 */
package com.melrenia.wearheart.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * The application class (named in the manifest). It holds the one Volley queue that every screen
 * sends its requests through; requests carry the screen's TAG so that onStop can cancel them.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; initLibraries relies on it instead of taking a Context argument.
     */
    private static BaseApplication instance;
    private static RequestQueue requestQueue;

    /**
     * Set after a friend is added, followed or accepted; FriendRankFragment.onResume reloads the
     * friends list once and clears it.
     */
    public static boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
    }

    /** The app-wide request queue; null until the application has been created. */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Called by HomeActivity before its own setup: the firmware-update service posts its progress
     * to a notification channel that must exist before the service starts.
     */
    public static void initLibraries() {
        // Does nothing when called before onCreate has stored the instance, so the channel is then
        // not created.
        if (instance != null) {
            DfuServiceInitiator.createDfuNotificationChannel(instance);
        }
    }

}
