/*
 * Turns a successful reply's data array into InboxModel objects; an unsuccessful reply leaves
 * inbox empty.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.InboxModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetInboxResponse extends BaseResponse {
    public ArrayList<InboxModel> inbox = new ArrayList<>();

    public GetInboxResponse(JSONObject root, Context ctx) {
        super(root, ctx);

        try {
            if (success) {
                JSONArray d = response.getJSONArray("data");

                GsonParser parser = new GsonParser();
                Type listType = new InboxListTypeToken().getType();

                // Assigned only after parsing completes, so any failure above is swallowed and
                // inbox keeps its initial empty list.
                inbox = parser.fromJson(d.toString(), listType);
            }
        } catch (Exception ex) {

        }
    }
}
