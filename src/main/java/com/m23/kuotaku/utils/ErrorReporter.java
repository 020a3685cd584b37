/*
 * Sends an exception's message and stack trace as a ServiceRequest through the app container's API
 * service, swallowing any failure so reporting never throws to the caller.
 */
package com.m23.kuotaku.utils;

import android.content.Context;

import java.util.Arrays;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import app.network.request.ServiceRequest;


public final class ErrorReporter {
    /** Set while a report is being sent, so a report that itself fails is not reported again. */
    private static boolean reporting = false;

    public static void reportError(final Context context, String message, Exception exception) {
        if (reporting) {
            return;
        }
        reporting = true;
        try {
            // Arrays.toString gives one bracketed, comma-separated line of frames; a null
            // exception message shows as the text null before it.
            String stackTrace = Arrays.toString(exception.getStackTrace());
            new ServiceRequest(message, exception.getMessage() + "\n" + stackTrace, context, AppContainer.getInstance(context).apiService, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                }

                @Override
                public Boolean onError(VolleyError error) {
                    return false;
                }
            }, 1);
        } catch (Exception ignored) {
        } finally {
            // Cleared once the ServiceRequest constructor returns or throws, so the guard only
            // blocks reports raised while that constructor runs.
            reporting = false;
        }
    }
}
