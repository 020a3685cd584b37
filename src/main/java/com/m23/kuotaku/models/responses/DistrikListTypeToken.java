/*
 * Gson type token that captures ArrayList<DistrikModel> so its element type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.DistrikModel;

import java.util.ArrayList;

class DistrikListTypeToken extends TypeToken<ArrayList<DistrikModel>> {
}
