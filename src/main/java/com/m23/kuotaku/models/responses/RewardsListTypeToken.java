/*
 * Gson type token that captures ArrayList<HadiahModel> so its element type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.HadiahModel;

import java.util.ArrayList;

class RewardsListTypeToken extends TypeToken<ArrayList<HadiahModel>> {
}
