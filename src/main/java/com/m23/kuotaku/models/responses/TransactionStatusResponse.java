/*
 * Reads a transaction status reply: on success it stores idtrx, pesan, status and saldo, plus
 * product and operator models when a nested data object exists.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;

import org.json.JSONException;
import org.json.JSONObject;

import json.GsonParser;

public final class TransactionStatusResponse extends BaseResponse {
    public String transactionId;
    public int status2;
    public String balance;
    public ProductModel product;
    public OperatorModel operator;

    public TransactionStatusResponse(JSONObject response, Context activity) throws JSONException {
        super(response, activity);

        // Fetched before the success check, so any reply without data throws JSONException from
        // the constructor, failed or not.
        JSONObject data = this.response.getJSONObject("data");

        if (success) {
            transactionId = data.has("idtrx") ? data.getString("idtrx") : "";
            this.message = data.getString("pesan");
            status2 = data.getInt("status");
            // saldo is read with getInt and kept as its decimal text, so 15000 becomes "15000".
            balance = String.valueOf(data.getInt("saldo"));

            if (data.has("data")) {
                try {
                    GsonParser parser = new GsonParser();
                    // If produk parses but operator fails, product stays set and operator stays
                    // null.
                    product = parser.fromJson(ProductModel.class, data.getJSONObject("data").getJSONObject("produk").toString());
                    operator = parser.fromJson(OperatorModel.class, data.getJSONObject("data").getJSONObject("operator").toString());
                } catch (Exception ex) {
                    // product and operator stay unset when the data is malformed
                }
            }
        }
    }
}
