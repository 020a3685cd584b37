/*
 * Gson type token that captures ArrayList<OperatorModel> so its element type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.OperatorModel;

import java.util.ArrayList;

class OperatorListTypeToken extends TypeToken<ArrayList<OperatorModel>> {
}
