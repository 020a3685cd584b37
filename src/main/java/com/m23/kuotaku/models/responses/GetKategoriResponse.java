/*
 * Parses category entries from a successful reply's data array into KategoriModel objects.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.KategoriModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetKategoriResponse extends BaseResponse {
    public ArrayList<KategoriModel> categories = new ArrayList<>();

    /**
     * A missing or non-array data field throws JSONException out of this constructor instead of
     * being swallowed, so callers must handle it.
     */
    public GetKategoriResponse(JSONObject root, Context ctx) throws JSONException {
        super(root, ctx);

        if (success) {
            JSONArray d = response.getJSONArray("data");

            GsonParser parser = new GsonParser();
            Type listType = new KategoriListTypeToken().getType();

            categories = parser.fromJson(d.toString(), listType);
        }
    }
}
