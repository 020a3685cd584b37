/*
 * Builds one transaction model from a reply: type 1 parses data.transaksi as a PaymentModel, any
 * other type parses the whole data object as a HistoryTransaksiModel.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;
import android.os.Parcelable;

import com.m23.kuotaku.models.objects.HistoryTransaksiModel;
import com.m23.kuotaku.models.objects.PaymentModel;

import org.json.JSONException;
import org.json.JSONObject;

import json.GsonParser;

public final class TransactionResponse extends BaseResponse {
    /**
     * Callers must cast by the type they passed, PaymentModel for 1 and HistoryTransaksiModel
     * otherwise; it stays null when nothing was parsed.
     */
    public Parcelable transaction;

    public TransactionResponse(JSONObject response, Context context, int type) throws JSONException {
        super(response, context);

        if (type == 1) {
            // Read before the success check and outside any try, so a type 1 reply lacking
            // data.transaksi throws JSONException even when it failed.
            JSONObject dataObj = this.response.getJSONObject("data");
            JSONObject transaksiObj = dataObj.getJSONObject("transaksi");

            if (success) {
                transaction = new GsonParser().fromJson(PaymentModel.class, transaksiObj.toString());
            }
        } else {
            try {
                if (success) {
                    JSONObject data = this.response.getJSONObject("data");
                    transaction = new GsonParser().fromJson(HistoryTransaksiModel.class, data.toString());
                }
            } catch (Exception ex) {
                // transaction stays unset when the data is missing or malformed
            }
        }
    }
}
