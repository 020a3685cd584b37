/*
 * Gson type token that captures ArrayList<InboxModel> so its element type survives erasure.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.InboxModel;

import java.util.ArrayList;

class InboxListTypeToken extends TypeToken<ArrayList<InboxModel>> {
}
