/*
 * Gson type token that captures ArrayList<OmniProdukKategoriModel>, used to parse the Omni product
 * array.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.omni.OmniProdukKategoriModel;

import java.util.ArrayList;

class OmniProdukListTypeToken extends TypeToken<ArrayList<OmniProdukKategoriModel>> {
}
