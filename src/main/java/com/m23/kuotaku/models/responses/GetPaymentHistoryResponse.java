/*
 * Reads payment history from the history array nested inside a successful reply's data object.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.HistoryPaymentModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetPaymentHistoryResponse extends BaseResponse {
    public ArrayList<HistoryPaymentModel> history = new ArrayList<>();

    public GetPaymentHistoryResponse(JSONObject root, Context ctx) {
        super(root, ctx);

        try {
            if (success) {
                JSONObject d = response.getJSONObject("data");
                // The list sits one level down, under data.history; if either level is missing,
                // the exception is swallowed and history stays empty.
                JSONArray h = d.getJSONArray("history");

                GsonParser parser = new GsonParser();
                Type listType = new PaymentHistoryListTypeToken().getType();

                history = parser.fromJson(h.toString(), listType);
            }
        } catch (Exception ex) {

        }
    }
}
