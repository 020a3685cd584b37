/*
 * Gson type token that captures ArrayList<KotaModel> so the generic type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.KotaModel;

import java.util.ArrayList;

class KotaListTypeToken extends TypeToken<ArrayList<KotaModel>> {
}
