/*
 * Parses Omni product categories from a successful reply, and skips parsing when data is absent or
 * JSON null.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.omni.OmniProdukKategoriModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetOmniProdukResponse extends BaseResponse {
    public ArrayList<OmniProdukKategoriModel> products = new ArrayList<>();

    public GetOmniProdukResponse(JSONObject root, Context ctx) {
        super(root, ctx);

        try {
            if (success) {
                // isNull is true for both a missing key and an explicit null; either one leaves
                // products empty instead of throwing.
                if (!response.isNull("data")) {
                    JSONArray content = response.getJSONArray("data");

                    GsonParser parser = new GsonParser();
                    Type listType = new OmniProdukListTypeToken().getType();

                    products = parser.fromJson(content.toString(), listType);
                }
            }
        } catch (Exception ex) {
        }
    }
}
