/*
 * Supplies Gson with the ArrayList<TiketDepositModel> type, because a subclass of TypeToken keeps
 * the generic type that erasure would drop.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.TiketDepositModel;

import java.util.ArrayList;

class TiketListTypeToken extends TypeToken<ArrayList<TiketDepositModel>> {
    public TiketListTypeToken() {
    }
}
