/*
 * Builds the same category grouping as the Sidompul product reply, but with SimpleProdukModel
 * items and SimpleProdukKategoriModel groups. Each key of the "data" object names a category and
 * its array holds the products, each stamped with that category name. Unlike the Sidompul version,
 * a parse error is only printed.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.simple.SimpleProdukKategoriModel;
import com.m23.kuotaku.models.objects.simple.SimpleProdukModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import json.GsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetSimpleProdukResponse extends BaseResponse {

    /**
     * Because errors are caught below, this may hold only the categories read before the failing
     * one.
     */
    public ArrayList<SimpleProdukKategoriModel> categories = new ArrayList<>();

    public GetSimpleProdukResponse(JSONObject json, Context w) {
        super(json, w);
        try {
            if (this.success && !this.response.isNull("data")){
                JSONObject data = this.response.getJSONObject("data");
                int len = data.length();
                GsonParser parser = new GsonParser();
                Type getType = new TypeToken<ArrayList<SimpleProdukModel>>() {}.getType();
                Iterator<String> iter = data.keys();
                while (iter.hasNext()) {
                    String categoryName = iter.next();
                    JSONArray rawdata = data.getJSONArray(categoryName);
                    ArrayList<SimpleProdukModel> items = (ArrayList) parser.fromJson(rawdata.toString(),getType);
                    // A category whose array is empty is skipped entirely.
                    if (items.size() > 0) {
                        for (SimpleProdukModel item:items) {
                            item.setKategori(categoryName);
                        }
                        this.categories.add(new SimpleProdukKategoriModel(categoryName, items));

                    }
                }
            }
        } catch (Exception e) {
            // Construction still succeeds here, so callers must not take a short or empty list as
            // proof that the reply was empty.
            e.printStackTrace();
        }
    }
}
