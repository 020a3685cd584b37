/*
 * Parses payment method categories from a successful reply's data array; JSON errors propagate to
 * the caller.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.PaymentMethodKategoriModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPaymentMethodsResponse extends BaseResponse {
    /**
     * Has no initial value, so it stays null when the reply is unsuccessful; check success or null
     * before use.
     */
    public ArrayList<PaymentMethodKategoriModel> paymentMethods;

    public GetPaymentMethodsResponse(JSONObject root, Context ctx) throws JSONException {
        super(root, ctx);

        if (success) {
            GsonParser parser = new GsonParser();
            Type listType = new PaymentMethodsListTypeToken().getType();

            paymentMethods = parser.fromJson(response.getJSONArray("data").toString(), listType);
        }
    }
}
