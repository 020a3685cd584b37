package com.m23.kuotaku.utils;

import android.content.Context;

import java.util.Arrays;

import org.json.JSONObject;

import callbacks.ResponseCallback;
import client.ApiClient;
import app.network.request.ServiceRequest;

import q1.o_2;
import q1.r_2;

public final class ErrorReporter {
    /**
     * Best effort: any failure while building or sending the report is swallowed, and the server's
     * reply is ignored.
     */
    public static void reportError(final Context context, String message, Exception exception) {
        try {
            // Arrays.toString gives one bracketed, comma-separated line of frames. The exception's
            // own message, possibly "null", goes before it.
            String stackTrace = Arrays.toString(exception.getStackTrace());
            new ServiceRequest(message, exception.getMessage() + "\n" + stackTrace, context, (o_2) ApiClient.get(context).apiService, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                }

                @Override
                public Boolean onError(r_2 error) {
                    return false;
                }
            }, 1);
        } catch (Exception ignored) {
        }
    }
}
