/*
 * Parses operators from a successful reply's data array, then strips null entries; JSON errors
 * propagate to the caller.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.OperatorModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetOperatorsResponse extends BaseResponse {
    public ArrayList<OperatorModel> operators = new ArrayList<>();

    public GetOperatorsResponse(JSONObject root, Context ctx) throws JSONException {
        super(root, ctx);

        if (success) {
            JSONArray d = response.getJSONArray("data");

            GsonParser parser = new GsonParser();
            Type listType = new OperatorListTypeToken().getType();

            operators = parser.fromJson(d.toString(), listType);
            // Removes every null element, not just the first: [a, null, b, null] becomes [a, b],
            // so each remaining item is non-null.
            operators.removeAll(Collections.singleton(null));
        }
    }
}
