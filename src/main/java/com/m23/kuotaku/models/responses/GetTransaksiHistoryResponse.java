/*
 * Reads a paged transaction history from a successful reply: "data.total" plus the "data.history"
 * array, parsed by GsonParser into HistoryTransaksiModel objects. A failed reply leaves total at 0
 * and history empty.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.HistoryTransaksiModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import json.GsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetTransaksiHistoryResponse extends BaseResponse {

    /**
     * The server's total count, not history.size(), so it can exceed the number of entries in this
     * page.
     */
    public int total;
    public ArrayList<HistoryTransaksiModel> history = new ArrayList<>();

    public GetTransaksiHistoryResponse(JSONObject json, Context w) {
        super(json, w);

        // A parse failure goes on to the caller, which reports it.
        try {
            if (this.success){
                JSONObject data = this.response.getJSONObject("data");
                JSONArray result = data.getJSONArray("history");
                this.total = data.getInt("total");

                GsonParser parser = new GsonParser();
                // An anonymous TypeToken subclass is needed to keep the element type that Gson
                // needs at runtime.
                Type getType = new TypeToken<ArrayList<HistoryTransaksiModel>>() {}.getType();
                this.history = (ArrayList) parser.fromJson(result.toString(),getType);
            }
        } catch (Exception e) {
            // Turns the checked JSONException into an unchecked one, since the constructor
            // declares none.
            throw new RuntimeException(e);
        }
    }
}
