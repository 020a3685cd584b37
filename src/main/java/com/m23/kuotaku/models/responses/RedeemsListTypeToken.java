/*
 * Gson type token that captures ArrayList<HistoryRedeemModel> so its element type survives
 * erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.HistoryRedeemModel;

import java.util.ArrayList;

class RedeemsListTypeToken extends TypeToken<ArrayList<HistoryRedeemModel>> {
}
