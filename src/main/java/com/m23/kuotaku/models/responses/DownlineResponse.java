/*
 * Reads the reply's "data" array as a list of UserModel through GsonParser, with the generic list
 * type supplied by DownlineListTypeToken.
 */
package com.m23.kuotaku.models.responses;

import com.m23.kuotaku.activity.DownlineListActivity;
import com.m23.kuotaku.models.objects.UserModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import json.GsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownlineResponse extends BaseResponse {

    /**
     * Starts empty so callers can iterate it even when parsing fails.
     */
    public ArrayList<UserModel> users = new ArrayList<>();

    public DownlineResponse(JSONObject json, DownlineListActivity w) {
        super(json, w);

        try {
            // success is not checked; a failed reply without a "data" array throws here and the
            // catch below keeps the list empty.
            JSONArray dataDownline = this.response.getJSONArray("data");

            GsonParser parser = new GsonParser();
            Type getType = new DownlineListTypeToken().getType();
            this.users = (ArrayList) parser.fromJson(dataDownline.toString(),getType);

        } catch (Exception e) {

        }

    }
}
