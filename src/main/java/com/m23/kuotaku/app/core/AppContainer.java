/*
 * Lazily builds one Volley RequestQueue the first time getInstance is called and hands the same
 * instance back on every later call.
 */
package com.m23.kuotaku.app.core;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide holder of the Volley queue that every request is sent through.
 */
public final class AppContainer {
    private static AppContainer instance;

    public final RequestQueue apiService;

    private AppContainer(Context context) {
        // Using the application context keeps the queue from holding on to the first Activity
        // passed in.
        this.apiService = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized AppContainer getInstance(Context context) {
        if (instance == null) {
            instance = new AppContainer(context);
        }
        return instance;
    }
}
