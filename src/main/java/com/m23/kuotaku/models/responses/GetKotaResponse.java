/*
 * Parses city entries from a successful reply's data array into KotaModel objects.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.KotaModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetKotaResponse extends BaseResponse {
    public ArrayList<KotaModel> cities = new ArrayList<>();

    public GetKotaResponse(JSONObject root, Context ctx) {
        super(root, ctx);

        try {
            if(success) {
                JSONArray d = response.getJSONArray("data");

                GsonParser parser = new GsonParser();
                Type listType = new KotaListTypeToken().getType();

                // Any failure, such as a missing data array, is swallowed, so cities remains the
                // empty list.
                cities = parser.fromJson(d.toString(), listType);
            }
        } catch (Exception ex) {

        }
    }
}
