/*
 * Reads a paged transfer history from a successful reply: "data.total" plus the "data.history"
 * array, parsed into HistoryTransferModel objects by GsonParser.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.HistoryTransferModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import json.GsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetTransferHistoryResponse extends BaseResponse {

    public int total;
    /**
     * Stays the empty list when the reply failed.
     */
    public ArrayList<HistoryTransferModel> history = new ArrayList<>();

    /**
     * Unlike the other history replies, there is no try block: a missing "data", "history" or
     * "total" throws JSONException straight to the caller.
     */
    public GetTransferHistoryResponse(JSONObject json, Context w) throws JSONException {
        super(json, w);
        if (this.success){
            JSONObject data = this.response.getJSONObject("data");
            JSONArray result = data.getJSONArray("history");
            this.total = data.getInt("total");

            GsonParser parser = new GsonParser();
            Type getType = new TypeToken<ArrayList<HistoryTransferModel>>() {}.getType();
            this.history = (ArrayList) parser.fromJson(result.toString(),getType);
        }
    }
}
