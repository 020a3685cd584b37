/*
 * Gson type token that captures ArrayList<UserModel> so its element type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.UserModel;

import java.util.ArrayList;

class DownlineListTypeToken extends TypeToken<ArrayList<UserModel>> {
}
