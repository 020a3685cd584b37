/*
 * Gson type token that captures ArrayList<KategoriModel> so its element type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.KategoriModel;

import java.util.ArrayList;

class KategoriListTypeToken extends TypeToken<ArrayList<KategoriModel>> {
}
