/*
 * Adapts Volley's success listener to ResponseCallback. BaseRequest.send creates one for each
 * request, and onResponse passes the parsed JSON object on unchanged.
 */
package app.network.request;

import org.json.JSONObject;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import com.android.volley.Response;

public final class ResponseListener implements Response.Listener<JSONObject> {
    public final ResponseCallback responseCallback;

    /**
     * Hands each answer on to the callback.
     */
    public ResponseListener(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    public void onResponse(JSONObject response) {
        responseCallback.onResponse(response);
    }
}
