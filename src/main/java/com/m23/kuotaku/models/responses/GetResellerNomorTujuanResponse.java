/*
 * Parses reseller destination numbers from a successful reply's data array into
 * ResellerNomorTujuanModel objects.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetResellerNomorTujuanResponse extends BaseResponse {
    /**
     * Not initialised, so it is null when the reply is unsuccessful.
     */
    public ArrayList<ResellerNomorTujuanModel> destinationNumbers;

    /**
     * Errors reading the data field reach the caller as JSONException.
     */
    public GetResellerNomorTujuanResponse(JSONObject root, Context ctx) throws JSONException {
        super(root, ctx);

        if (success) {
            JSONArray c = response.getJSONArray("data");

            GsonParser parser = new GsonParser();
            Type listType = new ResellerNomorTujuanListTypeToken().getType();

            destinationNumbers = parser.fromJson(c.toString(), listType);
        }
    }
}
