/*
 * Copies the optional status value from a reply's data object into status3, whatever the success
 * flag says.
 */
package com.m23.kuotaku.models.responses;

import com.m23.kuotaku.activity.TransferSaldoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransferBalanceResponse extends BaseResponse {
    public int status3;

    public TransferBalanceResponse(JSONObject response, TransferSaldoActivity transferActivity) throws JSONException {
        super(response, transferActivity);

        // A reply without data throws JSONException; without status, status3 stays 0.
        JSONObject data = this.response.getJSONObject("data");

        if (data.has("status")) {
            status3 = data.getInt("status");
        }
    }
}
