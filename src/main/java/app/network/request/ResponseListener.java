package app.network.request;

import org.json.JSONObject;

import callback.ResponseCallback;

import q1.p;

public final class ResponseListener implements p.b_2<JSONObject> {

    /**
     * The callback argument is not stored, and this listener keeps no state.
     */
    public ResponseListener(ResponseCallback responseCallback) {

    }
}
