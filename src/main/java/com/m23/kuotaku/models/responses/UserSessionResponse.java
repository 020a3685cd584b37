/*
 * Handles two kinds of session reply, chosen by a type code. Code 1 reads a UserModel and stores
 * it on the App object, or on failure clears the stored user and token and unsubscribes from the
 * "loggedin" messaging topic. Any other code reads a PaymentDetailModel from "data.detail", then
 * parses its nested "detail" object into a class picked by the payment method id.
 */
package com.m23.kuotaku.models.responses;

import android.content.ContextWrapper;
import android.os.Parcelable;

import com.google.firebase.messaging.FirebaseMessaging;
import com.m23.kuotaku.models.common.App;
import com.m23.kuotaku.models.objects.PaymentDetailModel;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.objects.paymentdetails.BaseDetailModel;
import com.m23.kuotaku.models.objects.paymentdetails.MandiriDetailModel;
import com.m23.kuotaku.models.objects.paymentdetails.PermataDetailModel;
import com.m23.kuotaku.models.objects.paymentdetails.QrisDetailModel;
import com.m23.kuotaku.models.objects.paymentdetails.StandardBankDetailModel;
import com.m23.kuotaku.utils.SecurePrefs;

import json.GsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserSessionResponse extends BaseResponse {

    /**
     * Holds a PaymentDetailModel or UserModel according to the type code, and null after a failed
     * code-1 reply.
     */
    public Parcelable data;

    public UserSessionResponse(JSONObject json, ContextWrapper w, int type) throws JSONException {
        super(json, w);
        String methodId;
        // The payment path swallows every exception, so data may be null, or hold a
        // PaymentDetailModel with no detail set.
        if (type != 1) {
            try {
                if (this.success) {
                    JSONObject detailRes = this.response.getJSONObject("data").getJSONObject("detail");
                    GsonParser parser = new GsonParser();
                    PaymentDetailModel paymentRes = (PaymentDetailModel) parser.fromJson(PaymentDetailModel.class, detailRes.toString());
                    this.data = paymentRes;

                    // The id string is first mapped to a small number, then that number picks the
                    // class of the nested detail.
                    methodId = ((PaymentDetailModel) (this.data)).getMethod().getId();
                    // -1 stays for any id outside "1" to "6", so no case below matches and the
                    // detail is left unset; a null id throws in the switch and is swallowed.
                    byte c = -1;
                    switch (methodId) {
                        case "1":
                            c = 0;
                            break;
                        case "2":
                            c = 1;
                            break;
                        case "3":
                            c = 2;
                            break;
                        case "4":
                            c = 3;
                            break;
                        case "5":
                            c = 4;
                            break;
                        case "6":
                            c = 5;
                            break;
                    }

                    // Ids "1", "2" and "3" share one detail class, while "4", "5" and "6" each
                    // have their own.
                    switch (c) {
                        case 0:
                        case 1:
                        case 2:
                            ((PaymentDetailModel) (this.data)).setDetail((BaseDetailModel) parser.fromJson(StandardBankDetailModel.class, detailRes.getJSONObject("detail").toString()));
                            break;
                        case 3:
                            ((PaymentDetailModel) (this.data)).setDetail((BaseDetailModel) parser.fromJson(MandiriDetailModel.class, detailRes.getJSONObject("detail").toString()));
                            break;
                        case 4:
                            ((PaymentDetailModel) (this.data)).setDetail((BaseDetailModel) parser.fromJson(PermataDetailModel.class, detailRes.getJSONObject("detail").toString()));
                            break;
                        case 5:
                            ((PaymentDetailModel) (this.data)).setDetail((BaseDetailModel) parser.fromJson(QrisDetailModel.class, detailRes.getJSONObject("detail").toString()));
                            break;
                    }
                }
            } catch (Exception e) { }
        } else {
            // The application context must be an App, or the cast throws ClassCastException to the
            // caller.
            if (this.success) {
                GsonParser parser = new GsonParser();
                this.data = (UserModel) parser.fromJson(UserModel.class, this.response.getJSONObject("data").toString());
                ((App) w.getApplicationContext()).user = (UserModel) this.data;
            } else {
                // A failed code-1 reply logs the user out locally: the cached user is dropped, the
                // stored token is overwritten with an empty string, and push messages for the
                // "loggedin" topic stop.
                this.data = null;
                ((App) w.getApplicationContext()).user = null;
                SecurePrefs.saveAuthToken(w.getApplicationContext(), "");

                FirebaseMessaging.getInstance().unsubscribeFromTopic("loggedin");
            }
        }
    }
}
