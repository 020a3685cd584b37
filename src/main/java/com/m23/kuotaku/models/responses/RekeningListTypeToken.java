/*
 * Gson type token that captures ArrayList<RekeningModel> so its element type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.RekeningModel;

import java.util.ArrayList;

class RekeningListTypeToken extends TypeToken<ArrayList<RekeningModel>> {
}
