/*
 * Collects Digipos product categories from a reply whose data is an object of named arrays. Every
 * array is merged into one list, and hasData records whether data had any keys.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.digipos.DigiposProdukKategoriModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetDigiposProdukResponse extends BaseResponse {
    public ArrayList<DigiposProdukKategoriModel> products = new ArrayList<>();
    /**
     * False until data is found non-empty; set false again on an unsuccessful reply or on any
     * parsing failure.
     */
    public Boolean hasData = false;

    public GetDigiposProdukResponse(JSONObject root, Context ctx) {
        super(root, ctx);

        try {
            if (success) {
                if (!response.isNull("data")) {
                    JSONObject d = response.getJSONObject("data");

                    // True when data has at least one key, even if every array under it is empty.
                    hasData = d.length() > 0;

                    GsonParser parser = new GsonParser();
                    Type listType = new DigiposProdukListTypeToken().getType();

                    Iterator keys = d.keys();

                    // Each key of "data" holds one list; all lists are merged into products
                    for (;keys.hasNext();) {
                        String key = (String) keys.next();
                        JSONArray prod = d.getJSONArray(key);

                        ArrayList<DigiposProdukKategoriModel> tmp = parser.fromJson(prod.toString(), listType);

                        // For data {"a":[x,y],"b":[z]} the loop appends three items, in the order
                        // the keys are iterated.
                        products.addAll(tmp);
                    }
                }
            }
            else {
                hasData = false;
            }
        } catch (Exception ex) {
            // Arrays merged before the failure stay in products, so products can be non-empty
            // while hasData is false.
            hasData = false;
        }
    }
}
