/*
 * Parses a successful reply's "data" array into a list of HadiahModel objects through GsonParser,
 * using RewardsListTypeToken for the list type.
 */
package com.m23.kuotaku.models.responses;

import com.m23.kuotaku.activity.HadiahActivity;
import com.m23.kuotaku.models.objects.HadiahModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import json.GsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HadiahResponse extends BaseResponse {

    /**
     * Stays empty on a failed reply.
     */
    public ArrayList<HadiahModel> rewards = new ArrayList<>();

    public HadiahResponse(JSONObject json, HadiahActivity w) throws JSONException {
        super(json, w);

        // On success a missing or non-array "data" throws JSONException to the caller.
        if (this.success){
            JSONArray resultHadiah = this.response.getJSONArray("data");

            GsonParser parser = new GsonParser();
            Type getType = new RewardsListTypeToken().getType();
            this.rewards = (ArrayList) parser.fromJson(resultHadiah.toString(),getType);

        }
    }
}
