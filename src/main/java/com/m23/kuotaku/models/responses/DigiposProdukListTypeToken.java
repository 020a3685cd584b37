/*
 * Gson type token capturing ArrayList<DigiposProdukKategoriModel>, used to parse each Digipos
 * product array.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.digipos.DigiposProdukKategoriModel;

import java.util.ArrayList;

class DigiposProdukListTypeToken extends TypeToken<ArrayList<DigiposProdukKategoriModel>> {
}
