package requests;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.RsaKeyHelper;

import java.security.KeyStore;
import java.util.HashMap;

import app.network.request.BaseRequest;

/**
 * Second login step: the token from loginNomor with the OTP the user typed. The device RSA pair
 * is made (or read) first, and its public key goes along, so the server can encrypt the session
 * token for this device only.
 */
public final class LoginOtpRequest extends BaseRequest {

    public LoginOtpRequest(String otpToken, String otp, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", otpToken);
        hashMap.put("otp", otp);
        try {
            // On a keystore failure the error is reported and the OTP is sent without the key.
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            hashMap.put("publickey", RsaKeyHelper.ensureRsaKeyPair(context.getString(R.string.client_key_alias), context, ks));
        } catch (Exception e) {
            ErrorReporter.reportError(context, "LoginOtpRequest RsaKeyPair()", e);
        }
        this.autoAuth = true;
        send("loginOtp", hashMap, apiService, responseCallback);
    }
}
