/*
 * Shared sender for API calls. A subclass constructor sets the public tuning fields and then calls
 * send. send wraps the form as a JSON object with command and data, encrypts it when autoAuth is
 * set, adds auth headers and queues a JsonObjectRequest on the given RequestQueue, addressed to
 * the URL from Tools.getbase.
 */
package app.network.request;

import android.app.Activity;
import android.content.Context;

import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.CryptoHelper;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.Tools;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import dialog.SimpleAlertDialog;

import network.JsonObjectRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BaseRequest {
    public Context context;
    public Boolean autoAuth;
    public String retryValue;
    public int timeoutMs;
    public int maxRetries;

    /**
     * Defaults: unencrypted body, retry23 header "1", 2500 ms timeout and one retry. Subclasses
     * override these before calling send.
     */
    public BaseRequest(Context c) {
        this.autoAuth = false;
        this.retryValue = "1";
        this.timeoutMs = 2500;
        this.maxRetries = 1;
        this.context = c;
    }

    /**
     * If putting an entry into the JSON object throws a JSONException, that entry is skipped. For
     * example, command getKota with provinsi X gives
     * {"command":"getKota","data":{"provinsi":"X"}}. timeoutMs, maxRetries, retryValue and
     * autoAuth are read during this call, so later changes have no effect on the queued request.
     */
    public final void send(String command, HashMap<String, String> form, RequestQueue apiService, final ResponseCallback responseCallback) {
        String str = "";
        String urldata = new Tools().getbase();
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            try {
                obj.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignored) {

            }
        }
        JSONObject obj2 = new JSONObject();
        try {
            obj2.put("command", command);
            obj2.put("data", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The AES-GCM key comes from the stored auth token through Tools.encrypt_key when a token
        // is present, and from Tools.getKey otherwise. If any step throws, the error is reported,
        // an alert is shown and str stays "", so r1 is sent as an empty string.
        if (this.autoAuth) {
            Exception e2;
            try {
                String authToken = SecurePrefs.getAuthToken(this.context);
                if (authToken != null && !authToken.equals("") && !authToken.isEmpty() && !authToken.replace(" ", "").equals(" ")) {
                    authToken = new Tools().encrypt_key(authToken);
                } else {
                    authToken = new Tools().getKey();
                }
                str = CryptoHelper.encryptAesGcm(obj2.toString(), authToken.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e2 = e;
                ErrorReporter.reportError(this.context, "BaseRequest Kesahalan Saat Autentikasi()", e2);
                new SimpleAlertDialog(this.context, R.drawable.alert_image, "Terjadi Kesalahan", "Kesahalan Saat Autentikasi");
            }
            // the encrypted payload replaces the plain body
            obj2 = new JSONObject();
            try {
                obj2.put("r1", str);
            } catch (JSONException e3) {
                e2 = e3;
                e2.printStackTrace();
            }
        }
        // Successful replies reach responseCallback.onResponse through ResponseListener, and
        // Volley errors go to responseCallback.onError.
        Request<JSONObject> req = new JsonObjectRequest(urldata, obj2, responseCallback, new ResponseListener(responseCallback), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseCallback.onError(error);
            }
        }) {
            @Override
            public final Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    String authToken = SecurePrefs.getAuthToken(BaseRequest.this.context);
                    String authorization = (authToken == null || authToken.equals("") || authToken.isEmpty() || authToken.replace(" ", "").equals(" ")) ? "" : CryptoHelper.encryptAesGcm(authToken, new Tools().getKey().getBytes(StandardCharsets.UTF_8));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("auth-23", authorization);
                    params.put("retry23", BaseRequest.this.retryValue);
                    return params;
                } catch (Exception e2) {
                    ((Activity) BaseRequest.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            new SimpleAlertDialog(BaseRequest.this.context, R.drawable.alert_image, "Terjadi Kesalahan", "Kesahalan Saat Autentikasi");
                        }
                    });
                    // Posting the alert needs context to be an Activity, and this path then throws
                    // AuthFailureError.
                    throw new AuthFailureError();
                }
            }
        };
        // Volley's default backoff multiplier grows the timeout on each retry. For example, the
        // defaults give 2500 ms on the first try and 5000 ms on the one retry.
        req.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        apiService.add(req);
    }
}
