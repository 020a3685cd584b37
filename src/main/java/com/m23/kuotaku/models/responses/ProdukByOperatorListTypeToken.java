/*
 * Gson type token that captures ArrayList<ProductModel> so its element type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.ProductModel;

import java.util.ArrayList;

class ProdukByOperatorListTypeToken extends TypeToken<ArrayList<ProductModel>> {
}
