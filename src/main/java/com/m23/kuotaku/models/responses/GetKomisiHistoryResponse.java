/*
 * Reads commission history from a successful reply whose data object holds a history array and an
 * integer total. The list goes through GsonParser, and total is read directly.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.HistoryKomisiModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetKomisiHistoryResponse extends BaseResponse {
    public ArrayList<HistoryKomisiModel> history = new ArrayList<>();

    /**
     * Stays 0 when the reply is unsuccessful.
     */
    public int total;

    public GetKomisiHistoryResponse(JSONObject root, Context ctx) {
        super(root, ctx);

        try {
            if (success) {
                JSONObject d = response.getJSONObject("data");

                JSONArray h = d.getJSONArray("history");

                total = d.getInt("total");

                GsonParser parser = new GsonParser();
                Type listType = new KomisiHistoryListTypeToken().getType();

                history = parser.fromJson(h.toString(), listType);

            }
        } catch (Exception ex) {
            // Passes the original exception, including checked ones such as JSONException,
            // straight to the caller even though the constructor declares none.
            throw rethrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so it never fails and the thrown object keeps its own
        // type.
        throw (T) thrown;
    }
}
