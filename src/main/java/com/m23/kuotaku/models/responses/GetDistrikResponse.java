/*
 * Parses the district list from the reply's data array with GsonParser, without first checking the
 * inherited success flag.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.DistrikModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetDistrikResponse extends BaseResponse {
    public ArrayList<DistrikModel> districts = new ArrayList<>();

    public GetDistrikResponse(JSONObject root, Context ctx) {
        super(root, ctx);

        try {
            // If data is missing or is not an array, the exception is swallowed and districts
            // stays empty.
            JSONArray d = response.getJSONArray("data");

            GsonParser parser = new GsonParser();
            Type listType = new DistrikListTypeToken().getType();

            districts = parser.fromJson(d.toString(), listType);
        } catch (Exception ex) {

        }
    }
}
