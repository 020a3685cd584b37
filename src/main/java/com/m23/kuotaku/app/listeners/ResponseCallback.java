package com.m23.kuotaku.app.listeners;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the answer of a request sent through BaseRequest: the JSON body on success, the Volley
 * error when the request fails (no connection, time-out, HTTP error, unreadable body).
 */
public interface ResponseCallback {
    void onResponse(JSONObject response);

    Boolean onError(VolleyError error);
}
