/*
 * Parses province entries from a successful reply's data array into ProvinsiModel objects.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.ProvinsiModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetProvinsiResponse extends BaseResponse {
    public ArrayList<ProvinsiModel> provinces = new ArrayList<>();

    public GetProvinsiResponse(JSONObject root, Context ctx) {
        super(root, ctx);

        try {
            if(success) {
                JSONArray d = response.getJSONArray("data");

                GsonParser parser = new GsonParser();
                Type listType = new ProvinsiListTypeToken().getType();

                // Assigned only once parsing has succeeded; a failure anywhere in the block is
                // swallowed and provinces keeps its empty initial list.
                provinces = parser.fromJson(d.toString(), listType);
            }
        } catch (Exception ex) {

        }
    }
}
