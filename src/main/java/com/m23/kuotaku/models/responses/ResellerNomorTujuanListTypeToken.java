/*
 * Gson type token that captures ArrayList<ResellerNomorTujuanModel> so that the element type stays
 * available at runtime despite erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;

import java.util.ArrayList;

class ResellerNomorTujuanListTypeToken extends TypeToken<ArrayList<ResellerNomorTujuanModel>> {
}
