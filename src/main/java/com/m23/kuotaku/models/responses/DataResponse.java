/*
 * Builds on BaseResponse and fills one untyped data field whose shape the caller picks with an
 * integer type code. Codes 1 to 4 read a single value or object from "data": a payment code
 * string, or a ProductModel, StrukModel or HistoryTransaksiModel made by GsonParser. Any other
 * code builds a flat ArrayList of ListItem from a "data" array, with a heading item before each
 * run of products from the same operator. Callers must cast data to the type that matches the code
 * they passed.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import com.m23.kuotaku.app.models.ListItem;

import com.m23.kuotaku.models.objects.HistoryTransaksiModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.objects.StrukModel;

import java.util.ArrayList;

import json.GsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataResponse extends BaseResponse {
    /**
     * Null for codes 1 to 4 when the reply failed or parsing failed; for other codes it is at
     * least an empty list.
     */
    public Object data;

    public DataResponse(JSONObject json, Context context, int type) throws JSONException {
        super(json, context);
        if (type == 1) {
            try {
                if (this.success && !this.response.isNull("data")) {
                    // Any parse error here is swallowed, leaving data null.
                    this.data = this.response.getJSONObject("data").getString("payment_code");
                }
            } catch (Exception e) {

            }
        } else if (type == 2) {
            // No try here, so a missing "data" object throws JSONException out to the caller, as
            // the constructor declares; code 4 below swallows the same error instead.
            if (this.success) {
                JSONObject resObj = this.response.getJSONObject("data");
                GsonParser parser = new GsonParser();
                this.data = parser.fromJson(ProductModel.class, resObj.toString());
            }
        } else if (type == 3) {
            if (this.success) {
                JSONObject resObj = this.response.getJSONObject("data");
                GsonParser parser = new GsonParser();
                this.data = parser.fromJson(StrukModel.class, resObj.toString());
            }
        } else if (type == 4) {
            try {
            if (this.success) {
                JSONObject resObj = this.response.getJSONObject("data");
                GsonParser parser = new GsonParser();
                this.data = parser.fromJson(HistoryTransaksiModel.class, resObj.toString());
            }
            } catch (Exception e) {

            }
        } else {
            // The list is created before the success check, so a failed reply still gives an empty
            // list rather than null.
            this.data = new ArrayList<ListItem>();
            if (this.success) {
                JSONArray dataRes = this.response.getJSONArray("data");
                GsonParser parser = new GsonParser();
                // "0" acts as the starting sentinel, so the first record gets a heading unless its
                // "idoperator" is itself "0".
                String op = "0";

                for (int i = 0; i < dataRes.length(); i++) {
                    JSONObject resObj = dataRes.getJSONObject(i);
                    // Headings mark each change between neighbouring records only; for idoperator
                    // values "5","5","7","5" the list is heading, product, product, heading,
                    // product, heading, product.
                    if (!op.equals(resObj.getString("idoperator"))) {
                        ((ArrayList<ListItem>) this.data).add(new ListItem(resObj.getString("namaoperator")));
                    }
                    op = resObj.getString("idoperator");

                    ProductModel item = (ProductModel)parser.fromJson(ProductModel.class, resObj.toString());
                    ((ArrayList<ListItem>) this.data).add(new ListItem(item));
                }
            }
        }

    }
}
