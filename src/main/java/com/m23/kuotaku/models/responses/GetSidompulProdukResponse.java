/*
 * Groups products by category from a successful reply whose "data" object maps each category name
 * to an array of products. Each array is parsed by GsonParser into SidompulProdukModel objects,
 * and each item is stamped with its category name before the group is wrapped in a
 * SidompulProdukKategoriModel. Any parse error is rethrown as a RuntimeException.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.sidompul.SidompulProdukKategoriModel;
import com.m23.kuotaku.models.objects.sidompul.SidompulProdukModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import json.GsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetSidompulProdukResponse extends BaseResponse {

    /**
     * Categories appear in the order data.keys() yields them; empty ones are never added.
     */
    public ArrayList<SidompulProdukKategoriModel> categories = new ArrayList<>();

    public GetSidompulProdukResponse(JSONObject json, Context w) {
        super(json, w);
        try {
            if (this.success && !this.response.isNull("data")){
                JSONObject data = this.response.getJSONObject("data");
                int len = data.length();
                GsonParser parser = new GsonParser();
                // One Type object serves every category, since all arrays share the same element
                // type.
                Type getType = new TypeToken<ArrayList<SidompulProdukModel>>() {}.getType();
                Iterator<String> iter = data.keys();
                while (iter.hasNext()) {
                    String categoryName = iter.next();
                    // Every value under "data" must be an array; a non-array value throws and ends
                    // construction.
                    JSONArray rawdata = data.getJSONArray(categoryName);
                    ArrayList<SidompulProdukModel> items = (ArrayList) parser.fromJson(rawdata.toString(),getType);
                    // Example: {"A":[p1,p2],"B":[]} gives one category "A" holding two items, each
                    // with kategori set to "A".
                    if (items.size() > 0) {
                        for (SidompulProdukModel item:items) {
                            item.setKategori(categoryName);
                        }
                        this.categories.add(new SidompulProdukKategoriModel(categoryName, items));
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
