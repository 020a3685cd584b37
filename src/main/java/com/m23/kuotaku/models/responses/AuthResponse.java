/*
 * Reads an authentication reply on top of the inherited success and response fields: on success it
 * takes auth, authkey, registered and an optional user object from the data object, otherwise the
 * try count.
 */
package com.m23.kuotaku.models.responses;

import com.m23.kuotaku.activity.LoginActivity;
import com.m23.kuotaku.models.objects.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import json.GsonParser;

public final class AuthResponse extends BaseResponse {
    public String auth;
    public String authKey;
    public Boolean registered;
    public int remainingTries;
    public UserModel user;

    public AuthResponse(JSONObject response, LoginActivity loginActivity) throws JSONException {
        super(response, loginActivity);

        if (success) {
            JSONObject data = this.response.getJSONObject("data");
            // Only checks that hp is present: getString throws JSONException when the key is
            // missing, so a success reply without hp fails the whole constructor.
            data.getString("hp");
            auth = data.getString("auth");
            authKey = data.getString("authkey");
            registered = data.getBoolean("registered");

            if (data.has("user")) {
                try {
                    user = new GsonParser().fromJson(UserModel.class, data.getJSONObject("user").toString());
                } catch (Exception ex) {
                    // user stays unset when the data is malformed
                }
            }
        } else {
            try {
                JSONObject data = this.response.getJSONObject("data");
                // Any failure here, including a missing data object or a non-numeric try, leaves
                // remainingTries at 0 instead of throwing.
                remainingTries = data.getInt("try");
            } catch (Exception ex) {
                remainingTries = 0;
            }
        }
    }

    @Override
    public final String getMessage() {
        return null;
    }
}
