/*
 * Turns a server JSON reply into plain fields that the subclasses in this package read after
 * calling super. When the reply carries an "r1" field, the constructor decrypts it with AES-GCM
 * under one of two keys and parses the plaintext as the real reply; otherwise the reply is used as
 * given. It then reads "sukses", "data.pesan" and "data.status", and shows an alert dialog for a
 * failed reply with status 401. Every failure in decryption or parsing is rethrown unchanged, so
 * no subclass ever sees a half-built object.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.Tools;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import dialog.SimpleAlertDialog;

public class BaseResponse {

    /**
     * Stays null when "data.pesan" is missing or unreadable.
     */
    public String message = null;
    /**
     * Stays 0 when "data" has no "status", so the 401 check cannot fire by accident.
     */
    public int status;
    public Boolean success = false;
    /**
     * Holds the decrypted reply when "r1" was present, else the very object passed in; subclasses
     * read all their fields from here.
     */
    public JSONObject response;

    public BaseResponse(JSONObject json, Context context) {

        try {
            String user_token = SecurePrefs.getAuthToken(context);
            Tools t = new Tools();
            // With neither header spelling present op stays 0, which picks t.getKey().
            int op = 0;
            String key = "";
            String res_raw = "";

            // An "r1" reply must also carry a "headers" object, or getJSONObject throws and the
            // whole constructor fails.
            if (json.has("r1")) {
                // The Rosta header selects between the app key and the per-user key
                if (json.getJSONObject("headers").has("Rosta")) {
                    op = json.getJSONObject("headers").getInt("Rosta");
                } else if (json.getJSONObject("headers").has("rosta")) {
                    op = json.getJSONObject("headers").getInt("rosta");
                }

                if (op == 0) {
                    key = t.getKey();
                } else {
                    key = t.encrypt_key(user_token);
                }
                res_raw = json.getString("r1");

                // r1 holds the GCM nonce (first 32 characters) followed by the ciphertext
                byte[] secretKey = key.getBytes(StandardCharsets.UTF_8);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // AES accepts only 16, 24 or 32 key bytes, so the UTF-8 length of the chosen key
                // string must be one of these or cipher.init throws.
                SecretKeySpec key_spec = new SecretKeySpec(secretKey, 0, secretKey.length, "AES");
                // The nonce and the ciphertext are split purely by character position, so "r1"
                // needs at least 32 characters or substring throws.
                byte[] first = Tools.hexToBytesLenient(res_raw.substring(0, 32));
                byte[] second = Tools.hexToBytesLenient(res_raw.substring(32, res_raw.length() - 0));
                // A 128-bit tag means doFinal expects the last 16 bytes of the ciphertext to be
                // the GCM tag.
                GCMParameterSpec spec = new GCMParameterSpec(128, first);
                cipher.init(Cipher.DECRYPT_MODE, key_spec, spec);
                // doFinal checks the tag and throws AEADBadTagException on a wrong key or altered
                // data, and that exception reaches the caller through sneakyThrow.
                byte[] plaintext = cipher.doFinal(second);
                String response_string = new String(plaintext, StandardCharsets.UTF_8);

                this.response = new JSONObject(response_string);
            } else {
                this.response = json;
            }

            // A missing "sukses" throws here and ends construction, unlike the two optional reads
            // below.
            this.success = this.response.getBoolean("sukses");

            // Left empty on purpose: a reply without "data.pesan" simply keeps message null.
            try {
                this.message = this.response.getJSONObject("data").getString("pesan");
            } catch (Exception egs) {
            }

            try {
                if (this.response.getJSONObject("data").has("status")) {
                    this.status = this.response.getJSONObject("data").getInt("status");
                }
            } catch (Exception egs) {
            }

            // Example: {"sukses":false,"data":{"status":401,"pesan":"..."}} shows the dialog with
            // that message; a successful reply with status 401 does not.
            if (!this.success && status == 401) {
                String warning = context.getString(R.string.gagal_masuk);
                String errorMsg = this.getMessage();
                new SimpleAlertDialog(context, R.drawable.alert_image, warning, errorMsg);
            }

        } catch (Throwable th) {
            // The throwable escapes as itself, so callers still get the checked JSONException or
            // cipher exception even though the constructor declares none.
            throw sneakyThrow(th);
        }


    }

    public String getMessage() {
        return this.message;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // compiler allows a checked throwable through without a throws clause; the
        // RuntimeException return type only lets the caller write "throw".
        throw (T) thrown;
    }
}
