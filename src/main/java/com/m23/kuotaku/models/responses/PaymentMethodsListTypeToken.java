/*
 * Gson type token that captures ArrayList<PaymentMethodKategoriModel>, used to parse payment
 * method categories.
 */
package com.m23.kuotaku.models.responses;

import com.google.gson.reflect.TypeToken;
import com.m23.kuotaku.models.objects.PaymentMethodKategoriModel;

import java.util.ArrayList;

class PaymentMethodsListTypeToken extends TypeToken<ArrayList<PaymentMethodKategoriModel>> {
}
