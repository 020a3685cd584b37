/*
 * Gson type token that captures ArrayList<HistoryPaymentModel>, used to parse the nested payment
 * history array.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.HistoryPaymentModel;

import java.util.ArrayList;

class PaymentHistoryListTypeToken extends TypeToken<ArrayList<HistoryPaymentModel>> {
}
