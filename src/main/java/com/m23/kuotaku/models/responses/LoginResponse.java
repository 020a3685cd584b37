/*
 * On success reads the required token and, when present, the nomorcenter value from the data
 * object; a failed reply leaves both fields null.
 */
package com.m23.kuotaku.models.responses;

import com.m23.kuotaku.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponse extends BaseResponse {
    public String token;
    public String callCenterNumber;

    public LoginResponse(JSONObject response, LoginActivity loginActivity) throws JSONException {
        super(response, loginActivity);

        if (success) {
            JSONObject data = this.response.getJSONObject("data");
            token = data.getString("token");

            // Without nomorcenter, callCenterNumber stays null.
            if (data.has("nomorcenter")) {
                callCenterNumber = data.getString("nomorcenter");
            }
        }
    }
}
