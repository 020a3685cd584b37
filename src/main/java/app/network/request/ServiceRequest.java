/*
 * Builds and immediately sends one service or transaction API call each time it is constructed, in
 * the same way as AccountRequest: fill a form map, set the BaseRequest tuning fields, then call
 * send. The trailing int service codes are specific to this class; for example, 8 means getRedeems
 * here but a transaction recap in AccountRequest. Values that match no case fall to the last
 * branch. The PIN and the transaction secret are encrypted with the SecurePrefs auth key, and if
 * that fails the request is still sent without them.
 */
package app.network.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.m23.kuotaku.activity.LoginActivity;
import com.m23.kuotaku.activity.RegisterDownlineActivity;
import com.m23.kuotaku.utils.CryptoHelper;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.Tools;

import java.util.HashMap;
import java.util.List;

import app.payment.TransactionDetailHandler;
import app.payment.TransactionResponseHandler;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import com.android.volley.RequestQueue;

public final class ServiceRequest extends BaseRequest {

    /**
     * mode is sent as its decimal string in metode, and the body is encrypted.
     */
    public ServiceRequest(String output, int mode, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);
        HashMap hashMap = new HashMap();
        hashMap.put("nomor", output);
        hashMap.put("metode", String.valueOf(mode));
        this.autoAuth = true;
        send("loginNomor", hashMap, apiService, responseCallback);
    }

    public ServiceRequest(Context context, RequestQueue apiService, ResponseCallback responseCallback, int service) {
        super(context);
        // 3 sends getDownline, 10 sends getSettings with no token, and 12 sends getTikets; any
        // other value sends daftarProduk. All carry empty data.
        if (service == 3) {
            send("getDownline", new HashMap(), apiService, responseCallback);
        } else if (service == 10) {
            send("getSettings", new HashMap(), apiService, responseCallback);
        } else if (service == 12) {
            send("getTikets", new HashMap(), apiService, responseCallback);
        } else {
            send("daftarProduk", new HashMap(), apiService, responseCallback);
        }
    }

    public ServiceRequest(String output, Context context, RequestQueue apiService, ResponseCallback responseCallback, int service2) {
        super(context);
        // service2 selects the meaning of output. It is a destination for 5, an operator id for 7,
        // an account id for 14, a menu id for 9 and a firebase token for 10. Any other value
        // treats output as a PIN and sends addBiometric along with the device brand, manufacturer
        // and product from Build.
        if (service2 == 5) {
            HashMap hashMap = new HashMap();
            hashMap.put("tujuan", output);
            this.timeoutMs = 15000;
            this.autoAuth = true;
            send("getOmniProduk", hashMap, apiService, responseCallback);
        } else if (service2 == 7) {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("idoperator", String.valueOf(output));
            send("getProdukByOperator", hashMap2, apiService, responseCallback);
        } else if (service2 == 14) {
            HashMap hashMap3 = new HashMap();
            hashMap3.put("idirs", output);
            this.autoAuth = true;
            send("hapusAkun", hashMap3, apiService, responseCallback);
        } else if (service2 == 9) {
            HashMap hashMap4 = new HashMap();
            hashMap4.put("menuid", output);
            send("getResellerNomorTujuan", hashMap4, apiService, responseCallback);
        } else if (service2 == 10) {
            HashMap hashMap5 = new HashMap();
            hashMap5.put("firebasetoken", output);
            send("getSettings", hashMap5, apiService, responseCallback);
        } else {
            HashMap hashMap6 = new HashMap();
            hashMap6.put("phone_brand", Build.BRAND);
            hashMap6.put("phone_manufacture", Build.MANUFACTURER);
            hashMap6.put("phone_product", Build.PRODUCT);
            try {
                hashMap6.put("pin", CryptoHelper.encryptRsaOaep(Tools.bytesToHex(output.getBytes()), SecurePrefs.getAuthKey(context)));
            } catch (Exception e) {
                ErrorReporter.reportError(context, "AddBiometricRequest EncryptRSA()", e);
            }
            this.autoAuth = true;
            send("addBiometric", hashMap6, apiService, responseCallback);
        }
    }

    /**
     * TransactionDetailHandler is passed to send as the ResponseCallback, so it receives
     * getTransaksi's response and errors.
     */
    public ServiceRequest(String output, String output2, int _tipeProduk, Context context, RequestQueue apiService, TransactionDetailHandler transactionDetailHandler) {
        super(context);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("idtrx", output);
        hashMap.put("kodeproduk", output2);
        hashMap.put("tipeproduk", String.valueOf(_tipeProduk));
        this.autoAuth = true;
        send("getTransaksi", hashMap, apiService, transactionDetailHandler);
    }

    public ServiceRequest(String rawNomor, String rawMarkup, Context context, RequestQueue apiService, ResponseCallback responseCallback, int service) {
        super(context);
        // 18 sends updateDownline; any other value reuses the two strings as the title and
        // description of an errorLog entry. The early return keeps the errorLog path from also
        // running.
        if (service == 18) {
            HashMap hashMap = new HashMap();
            hashMap.put("downline", rawNomor);
            hashMap.put("markup", rawMarkup);
            this.autoAuth = true;
            send("updateDownline", hashMap, apiService, responseCallback);
            return;
        }
        HashMap hashMap2 = new HashMap();
        hashMap2.put("title", rawNomor);
        hashMap2.put("deskripsi", rawMarkup);
        this.autoAuth = true;
        send("errorLog", hashMap2, apiService, responseCallback);
    }

    public ServiceRequest(String kodeProduk, String kodeProduk2, String menuId, String rawTujuan, String transaksiAuth, int authType, String metode, int jenisTrx, int tipeProduk, int forceTrx, int waitTrx, Context context, RequestQueue apiService, TransactionResponseHandler transactionResponseHandler) {

        super(context);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("kodeproduk", kodeProduk);
        hashMap.put("kodeproduk2", kodeProduk2);
        hashMap.put("menuid", menuId);
        hashMap.put("tujuan", rawTujuan);
        hashMap.put("metode", String.valueOf(metode));
        hashMap.put("jenistrx", String.valueOf(jenisTrx));
        hashMap.put("tipeproduk", String.valueOf(tipeProduk));
        hashMap.put("forcetrx", String.valueOf(forceTrx));
        hashMap.put("waittrx", String.valueOf(waitTrx));
        hashMap.put("auth_type", String.valueOf(authType));
        try {
            // If encryption throws, transaksi_auth is left out but the transaction is still sent.
            hashMap.put("transaksi_auth", CryptoHelper.encryptRsaOaep(Tools.bytesToHex(transaksiAuth.getBytes()), SecurePrefs.getAuthKey(context)));
        } catch (Exception e) {
            ErrorReporter.reportError(context, "TransaksiRequest EncryptRSA()", e);
        }
        // The timeout is 60000 ms. retryValue "0" and maxRetries 0 mean one attempt only, so a
        // slow transaction is never resubmitted automatically.
        this.timeoutMs = 60000;
        this.autoAuth = true;
        this.retryValue = "0";
        this.maxRetries = 0;
        send("transaksi", hashMap, apiService, transactionResponseHandler);
    }

    public ServiceRequest(String nomor, String nama, String alamat, String markup, String provinsi, String kota, String distrik, Context context, RequestQueue apiService, ResponseCallback responseCallback) {

        super(context);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("nomor", nomor);
        hashMap.put("nama", nama);
        hashMap.put("alamat", alamat);
        hashMap.put("markup", markup);
        hashMap.put("provinsi", provinsi);
        hashMap.put("kota", kota);
        hashMap.put("distrik", distrik);
        // The form has seven fields and an encrypted body, with no PIN involved.
        this.autoAuth = true;
        send("registerDownline", hashMap, apiService, responseCallback);
    }

    public ServiceRequest(String page, String startDate, String endDate, Context context, RequestQueue apiService, ResponseCallback responseCallback, int service) {
        super(context);
        // 6 sends getHistoryPayment and 8 sends getRedeems; any other value sends
        // getHistoryKomisi, each with the same page and date fields and an unencrypted body.
        if (service == 6) {
            HashMap hashMap = new HashMap();
            hashMap.put("page", page);
            hashMap.put("startdate", startDate);
            hashMap.put("enddate", endDate);
            send("getHistoryPayment", hashMap, apiService, responseCallback);
        } else if (service == 8) {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("page", page);
            hashMap2.put("startdate", startDate);
            hashMap2.put("enddate", endDate);
            send("getRedeems", hashMap2, apiService, responseCallback);
        } else {
            HashMap hashMap3 = new HashMap();
            hashMap3.put("page", page);
            hashMap3.put("startdate", startDate);
            hashMap3.put("enddate", endDate);
            send("getHistoryKomisi", hashMap3, apiService, responseCallback);
        }
    }

    public ServiceRequest(String tujuan, List<String> ids, int tipe, String kodeProduk, int menuId, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("tujuan", tujuan);
        hashMap.put("kodeproduk", kodeProduk);
        hashMap.put("tipe", String.valueOf(tipe));
        hashMap.put("menuid", String.valueOf(menuId));
        // ids are joined with commas, so ["1","2"] becomes "1,2". The call has a 60000 ms timeout
        // and the default single retry.
        hashMap.put("kategori", TextUtils.join(",", ids));
        this.timeoutMs = 60000;
        this.autoAuth = true;
        send("getSimpleProduk", hashMap, apiService, responseCallback);
    }
}
