/*
 * Reads "data.nomor" from the reply as a list of ResellerNomorTujuanModel through GsonParser,
 * whatever the success flag.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import json.GsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateResellerNomorTujuanResponse extends BaseResponse {
    /**
     * Set only at the end of the constructor; if reading "data.nomor" fails the constructor throws
     * and no object exists.
     */
    public ArrayList<ResellerNomorTujuanModel> nomorTujuan;

    public UpdateResellerNomorTujuanResponse(JSONObject json, Context w) throws JSONException {
        super(json, w);

        // No success check: a failed reply without "data.nomor" throws JSONException to the
        // caller.
        JSONArray results = this.response.getJSONObject("data").getJSONArray("nomor");

        GsonParser parser = new GsonParser();
        Type tty = new TypeToken<ArrayList<ResellerNomorTujuanModel>>() {}.getType();
        nomorTujuan = (ArrayList) parser.fromJson(results.toString(),tty);
    }
}
