/*
 * Gson type token that captures ArrayList<HistoryKomisiModel>, used to parse the commission
 * history array.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.HistoryKomisiModel;

import java.util.ArrayList;

class KomisiHistoryListTypeToken extends TypeToken<ArrayList<HistoryKomisiModel>> {
}
