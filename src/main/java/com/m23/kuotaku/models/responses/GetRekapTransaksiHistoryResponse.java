/*
 * Reads the transaction recap array from a successful reply's data.rekap. It then adds up each
 * entry's transaction count and total price into two running totals.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.HistoryRekapTransaksiModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetRekapTransaksiHistoryResponse extends BaseResponse {
    public ArrayList<HistoryRekapTransaksiModel> recap = new ArrayList<>();

    public int totalTransaksi;
    public int totalHarga;

    public GetRekapTransaksiHistoryResponse(JSONObject root, Context ctx) {
        super(root, ctx);

        try {
            if (success) {
                JSONObject d = response.getJSONObject("data");

                JSONArray r = d.getJSONArray("rekap");

                GsonParser parser = new GsonParser();
                Type listType = new RekapTransaksiListTypeToken().getType();

                // If anything before the loop fails, the exception is swallowed, recap stays empty
                // and both totals stay 0.
                recap = parser.fromJson(r.toString(), listType);

                totalTransaksi = 0;
                totalHarga = 0;

                // Entries with counts 3 and 5 and prices 10000 and 2500 give totalTransaksi 8 and
                // totalHarga 12500.
                for (HistoryRekapTransaksiModel item : recap) {
                    totalTransaksi += item.getJumlah_transaksi();
                    totalHarga += item.getTotal_harga();
                }
            }

        } catch (Exception ex) {

        }
    }
}
