/*
 * Reads redeem history and its total from a successful reply's data object, which holds a history
 * array and an integer total.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.HistoryRedeemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetRedeemsResponse extends BaseResponse {
    public ArrayList<HistoryRedeemModel> redeems = new ArrayList<>();

    /**
     * Read from data.total, not counted from the list; stays 0 for an unsuccessful reply.
     */
    public int total;

    public GetRedeemsResponse(JSONObject root, Context ctx) throws JSONException {
        // Missing data, history or total fields throw JSONException to the caller.
        super(root, ctx);

        if(success) {
            JSONObject d = response.getJSONObject("data");
            JSONArray h = d.getJSONArray("history");

            total = d.getInt("total");

            GsonParser parser = new GsonParser();
            Type listType = new RedeemsListTypeToken().getType();

            redeems = parser.fromJson(h.toString(), listType);
        }
    }
}
