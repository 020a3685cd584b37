/*
 * Gson type token that captures ArrayList<HistoryRekapTransaksiModel>, used to parse the recap
 * array under data.rekap.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.HistoryRekapTransaksiModel;

import java.util.ArrayList;

class RekapTransaksiListTypeToken extends TypeToken<ArrayList<HistoryRekapTransaksiModel>> {
}
