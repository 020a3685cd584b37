/*
 * Reads one string value from the reply, picked by a type code. Codes 1 and 2 read "data.jumlah"
 * when present, and any other code reads "data.token" on success only. value stays null otherwise.
 */
package com.m23.kuotaku.models.responses;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenResponse extends BaseResponse {

    public final int type;
    public String value;

    public TokenResponse(JSONObject json, AppCompatActivity w, int type) throws JSONException {
        super(json, w);

        this.type = type;
        // Codes 1 and 2 skip the success check, so a reply lacking a "data" object makes
        // getJSONObject throw JSONException here.
        switch (this.type) {
            case 2:
                if (this.response.getJSONObject("data").has("jumlah")) {
                    this.value = this.response.getJSONObject("data").getString("jumlah");
                }
                return;
            case 1:
                if (this.response.getJSONObject("data").has("jumlah")) {
                    this.value = this.response.getJSONObject("data").getString("jumlah");
                }
                return;
            default:
                // A successful reply must contain "data.token", or JSONException is thrown.
                if (this.success) {
                    this.value = this.response.getJSONObject("data").getString("token");
                }
        }
    }
}
