/*
 * Gson type token that captures ArrayList<ProvinsiModel> so its element type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.ProvinsiModel;

import java.util.ArrayList;

class ProvinsiListTypeToken extends TypeToken<ArrayList<ProvinsiModel>> {
}
