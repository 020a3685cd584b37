/*
 * Gson type token that captures ArrayList<BannerModel> so its element type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.BannerModel;

import java.util.ArrayList;

class BannerListTypeToken extends TypeToken<ArrayList<BannerModel>> {
}
