/*
 * Turns a successful reply's data array into a list of TiketDepositModel by passing its JSON text
 * and a list type to GsonParser.
 */
package com.m23.kuotaku.models.responses;

import com.m23.kuotaku.activity.TopupActivity;
import com.m23.kuotaku.models.objects.TiketDepositModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import json.GsonParser;

public final class TicketDepositResponse extends BaseResponse {
    /**
     * Starts as an empty list, so a failed reply gives callers an empty list rather than null.
     */
    public ArrayList<TiketDepositModel> tickets = new ArrayList<>();

    public TicketDepositResponse(JSONObject response, TopupActivity tiketDepositActivity) throws JSONException {
        super(response, tiketDepositActivity);

        if (success) {
            JSONArray data = this.response.getJSONArray("data");
            GsonParser parser = new GsonParser();
            Type type = new TiketListTypeToken().getType();
            tickets = parser.fromJson(data.toString(), type);
        }
    }
}
