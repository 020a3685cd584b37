/*
 * Builds and immediately sends one account-related API call each time it is constructed. Each
 * constructor fills a string form map, adjusts the BaseRequest tuning fields and then calls send
 * with a command name; send reads those fields, so they are set before the call. Overloads ending
 * in an int service choose between commands, and any value not listed falls into the final else.
 * Secrets go through Tools.bytesToHex and then RSA-OAEP encryption with the SecurePrefs auth key.
 */
package app.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.m23.kuotaku.activity.CetakActivity;
import com.m23.kuotaku.activity.DownlineListActivity;
import com.m23.kuotaku.activity.GantiPinActivity;
import com.m23.kuotaku.activity.RegisterActivity;
import com.m23.kuotaku.activity.TransferSaldoActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiSidompulActivity;
import com.m23.kuotaku.utils.CryptoHelper;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import com.android.volley.RequestQueue;

public final class AccountRequest extends BaseRequest {

    /**
     * autoAuth stays false, so the body goes out unencrypted. The timeout is raised from the 2500
     * ms default to 5000 ms, and the default of one retry remains.
     */
    public AccountRequest(String output, int tipe, int menuId, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("kodeproduk", output);
        hashMap.put("menuid", String.valueOf(menuId));
        hashMap.put("tipe", String.valueOf(tipe));
        this.timeoutMs = 5000;
        send("getSidompulProdukDetail", hashMap, apiService, responseCallback);
    }

    public AccountRequest(String nama, String alamat, String pin, String provinsi, String kota, String distrik, String referral, RegisterActivity registerActivity, RequestQueue apiService, ResponseCallback responseCallback) {
        super(registerActivity);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("nama", nama);
        hashMap.put("alamat", alamat);
        hashMap.put("provinsi", provinsi);
        hashMap.put("kota", kota);
        hashMap.put("distrik", distrik);
        hashMap.put("referral", referral);
        try {
            // getBytes uses the platform default charset. If the key lookup or encryption throws,
            // the error is reported and the map has no pin entry, but register is still sent.
            hashMap.put("pin", CryptoHelper.encryptRsaOaep(Tools.bytesToHex(pin.getBytes()), SecurePrefs.getAuthKey(registerActivity)));
        } catch (Exception e) {
            ErrorReporter.reportError(registerActivity, "RegisterRequest EncryptRSA()", e);
        }
        this.autoAuth = true;
        send("register", hashMap, apiService, responseCallback);
    }

    /**
     * Joins prefixes with commas into kategori, so ["A","B"] becomes "A,B". This call has a 60000
     * ms timeout and an encrypted body.
     */
    public AccountRequest(String output, List<String> prefixes, int tipe, String kodeProduk, int menuId, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("tujuan", output);
        hashMap.put("kodeproduk", kodeProduk);
        hashMap.put("menuid", String.valueOf(menuId));
        hashMap.put("tipe", String.valueOf(tipe));
        hashMap.put("kategori", TextUtils.join(",", prefixes));
        this.timeoutMs = 60000;
        this.autoAuth = true;
        send("getDigiposProduk", hashMap, apiService, responseCallback);
    }

    public AccountRequest(String output, String output2, int idType, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("kodeproduk", output2);
        // idType 0 sends output as idclient and 1 as idtransaksi. Any other value adds neither
        // key, so only kodeproduk goes to getStruk.
        if (idType == 0) {
            hashMap.put("idclient", output);
        } else if (idType == 1) {
            hashMap.put("idtransaksi", output);
        }
        this.autoAuth = true;
        this.timeoutMs = 10000;
        send("getStruk", hashMap, apiService, responseCallback);
    }

    public AccountRequest(String output, String output2, GantiPinActivity gantiPinActivity, RequestQueue apiService, ResponseCallback responseCallback) {
        super(gantiPinActivity);

        HashMap<String, String> hashMap = new HashMap<>();
        try {
            // Both PINs share one try block, so if encrypting the old PIN throws, newpin is never
            // added either; gantiPin is still sent.
            hashMap.put("pin", CryptoHelper.encryptRsaOaep(Tools.bytesToHex(output.getBytes()), SecurePrefs.getAuthKey(gantiPinActivity)));
            hashMap.put("newpin", CryptoHelper.encryptRsaOaep(Tools.bytesToHex(output2.getBytes()), SecurePrefs.getAuthKey(gantiPinActivity)));
        } catch (Exception e) {
            ErrorReporter.reportError(gantiPinActivity, "GantiPinRequest EncryptRSA()", e);
        }
        this.autoAuth = true;
        send("gantiPin", hashMap, apiService, responseCallback);
    }

    /**
     * auth (the PIN, or the key the fingerprint unlocks) is sent encrypted as transfer_auth.
     */
    public AccountRequest(String downline, String nominal, String auth, int authType, int forceTransfer, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("downline", downline);
        hashMap.put("nominal", nominal);
        hashMap.put("force_transfer", String.valueOf(forceTransfer));
        hashMap.put("auth_type", String.valueOf(authType));
        try {
            // The encrypted value replaces auth in the form, and authType tells the server which
            // kind it is.
            hashMap.put("transfer_auth", CryptoHelper.encryptRsaOaep(Tools.bytesToHex(auth.getBytes()), SecurePrefs.getAuthKey(context)));
        } catch (Exception e) {
            ErrorReporter.reportError(context, "TransaksiRequest EncryptRSA()", e);
        }
        // retryValue "0" travels as the retry23 header. maxRetries 0 makes DefaultRetryPolicy try
        // only once within 15000 ms, so a timed-out transfer is never resent automatically.
        this.timeoutMs = 15000;
        this.autoAuth = true;
        this.retryValue = "0";
        this.maxRetries = 0;
        send("transferSaldo", hashMap, apiService, responseCallback);
    }

    public AccountRequest(String page, String startDate, String endDate, Context context, RequestQueue apiService, ResponseCallback responseCallback, int service) {
        super(context);
        // service 8 sends getHistoryRekapTransaksi and 13 sends getHistoryTransfer; every other
        // value sends getHistoryInbox. All three send the same page and date fields with an
        // unencrypted body.
        if (service == 8) {
            HashMap hashMap = new HashMap();
            hashMap.put("page", page);
            hashMap.put("startdate", startDate);
            hashMap.put("enddate", endDate);
            send("getHistoryRekapTransaksi", hashMap, apiService, responseCallback);
        } else if (service == 13) {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("page", page);
            hashMap2.put("startdate", startDate);
            hashMap2.put("enddate", endDate);
            send("getHistoryTransfer", hashMap2, apiService, responseCallback);
        } else {
            HashMap hashMap3 = new HashMap();
            hashMap3.put("page", page);
            hashMap3.put("startdate", startDate);
            hashMap3.put("enddate", endDate);
            send("getHistoryInbox", hashMap3, apiService, responseCallback);
        }
    }

    /**
     * status is sent as its decimal string; for example, 1 becomes "1".
     */
    public AccountRequest(String downline, int status, DownlineListActivity downlineListActivity, RequestQueue apiService, ResponseCallback responseCallback) {
        super(downlineListActivity);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("downline", downline);
        hashMap.put("status", String.valueOf(status));
        this.autoAuth = true;
        send("updateDownlineStatus", hashMap, apiService, responseCallback);
    }

    public AccountRequest(String provinsi, Context context, RequestQueue apiService, ResponseCallback responseCallback, int service) {
        super(context);
        // The single string changes meaning with service. For 4 it is the province for getKota,
        // for 12 a transaction id and for 14 a destination id. For any other value it is treated
        // as a PIN, encrypted and sent as deleteBiometric.
        if (service == 4) {
            HashMap hashMap = new HashMap();
            hashMap.put("provinsi", provinsi);
            send("getKota", hashMap, apiService, responseCallback);
        } else if (service == 12) {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("idtransaksi", provinsi);
            this.autoAuth = true;
            send("getTransaksiDetail", hashMap2, apiService, responseCallback);
        } else if (service == 14) {
            HashMap hashMap3 = new HashMap();
            hashMap3.put("tujuanid", provinsi);
            this.autoAuth = true;
            send("deleteResellerNomorTujuan", hashMap3, apiService, responseCallback);
        } else {
            HashMap hashMap4 = new HashMap();
            try {
                hashMap4.put("pin", CryptoHelper.encryptRsaOaep(Tools.bytesToHex(provinsi.getBytes()), SecurePrefs.getAuthKey(context)));
            } catch (Exception e) {
                ErrorReporter.reportError(context, "DeleteBiometricRequest EncryptRSA()", e);
            }
            this.autoAuth = true;
            send("deleteBiometric", hashMap4, apiService, responseCallback);
        }
    }

    public AccountRequest(Context context, RequestQueue apiService, ResponseCallback responseCallback, int service) {
        super(context);
        // 9 sends getRewards and 15 sends logout; anything else sends getPaymentMethods. All carry
        // an empty data object.
        if (service == 9) {
            send("getRewards", new HashMap(), apiService, responseCallback);
        } else if (service == 15) {
            send("logout", new HashMap(), apiService, responseCallback);
        } else {
            send("getPaymentMethods", new HashMap(), apiService, responseCallback);
        }
    }

    /**
     * Java chooses the most specific overload. An argument whose static type is ArrayList comes
     * here and sends getProdukByOperators, while other List types go to the next constructor and
     * send getOperators.
     */
    public AccountRequest(ArrayList<String> prefixes, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("idoperator", TextUtils.join(",", prefixes));
        send("getProdukByOperators", hashMap, apiService, responseCallback);
    }

    public AccountRequest(List<String> prefixes, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);

        HashMap<String, String> hashMap = new HashMap<>();
        // A null list is sent as an empty idoperator string.
        hashMap.put("idoperator", prefixes != null ? TextUtils.join(",", prefixes) : "");
        send("getOperators", hashMap, apiService, responseCallback);
    }
}
