package app.network.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.m23.kuotaku.app.listeners.ResponseCallback;

import java.util.HashMap;
import java.util.List;

/**
 * The requests not covered by ServiceRequest and AccountRequest. Each constructor builds its form
 * and sends at once; service numbers are local to each constructor.
 */
public final class ApiRequest extends BaseRequest {

    /**
     * 1 banners, 3 categories, 7 provinces, 8 top-up bank accounts, 13 config, 15 commission to
     * balance.
     */
    public ApiRequest(Context context, RequestQueue apiService, ResponseCallback responseCallback, int service) {
        super(context);
        HashMap<String, String> form = new HashMap<>();
        if (service == 1) {
            send("getBanners", form, apiService, responseCallback);
        } else if (service == 3) {
            send("getKategori", form, apiService, responseCallback);
        } else if (service == 7) {
            send("getProvinsi", form, apiService, responseCallback);
        } else if (service == 8) {
            send("getRekenings", form, apiService, responseCallback);
        } else if (service == 13) {
            send("getConfig", form, apiService, responseCallback);
        } else if (service == 15) {
            this.autoAuth = true;
            send("tukarKomisi", form, apiService, responseCallback);
        }
    }

    /**
     * 2 districts of a city, 6 a product by its code, 14 a complaint, 17 a reward redeem, 19 a
     * deposit ticket.
     */
    public ApiRequest(String value, Context context, RequestQueue apiService, ResponseCallback responseCallback, int service) {
        super(context);
        HashMap<String, String> form = new HashMap<>();
        if (service == 2) {
            form.put("kota", value);
            send("getDistrik", form, apiService, responseCallback);
        } else if (service == 6) {
            form.put("kodeproduk", value);
            send("getProduk", form, apiService, responseCallback);
        } else if (service == 14) {
            form.put("pesan", value);
            this.autoAuth = true;
            send("komplain", form, apiService, responseCallback);
        } else if (service == 17) {
            form.put("idhadiah", value);
            this.autoAuth = true;
            send("redeemHadiah", form, apiService, responseCallback);
        } else if (service == 19) {
            form.put("idtiket", value);
            send("getTiket", form, apiService, responseCallback);
        }
    }

    /**
     * 9 balance history and 12 transaction history (page, start date, end date); 18 renames a
     * saved destination number (menu id, number id, name).
     */
    public ApiRequest(String first, String second, String third, Context context, RequestQueue apiService, ResponseCallback responseCallback, int service) {
        super(context);
        HashMap<String, String> form = new HashMap<>();
        if (service == 18) {
            form.put("menuid", first);
            form.put("tujuanid", second);
            form.put("nama", third);
            this.autoAuth = true;
            send("updateResellerNomorTujuan", form, apiService, responseCallback);
            return;
        }
        form.put("page", first);
        form.put("startdate", second);
        form.put("enddate", third);
        if (service == 9) {
            send("getHistorySaldo", form, apiService, responseCallback);
        } else if (service == 12) {
            send("getHistoryTransaksi", form, apiService, responseCallback);
        }
    }

    /**
     * Profile update.
     */
    public ApiRequest(String nama, String email, String alamat, String referral, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);
        HashMap<String, String> form = new HashMap<>();
        form.put("nama", nama);
        form.put("email", email);
        form.put("alamat", alamat);
        form.put("referral", referral);
        this.autoAuth = true;
        send("editProfil", form, apiService, responseCallback);
    }

    /**
     * Deposit request: the amount and the payment method id (-1 for a direct transfer).
     */
    public ApiRequest(String nominal, int metode, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);
        HashMap<String, String> form = new HashMap<>();
        form.put("nominal", nominal);
        form.put("metode", String.valueOf(metode));
        this.autoAuth = true;
        send("topup", form, apiService, responseCallback);
    }

    /**
     * The payment code of an Omni product for a destination number.
     */
    public ApiRequest(String tujuan, String idproduk, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);
        HashMap<String, String> form = new HashMap<>();
        form.put("tujuan", tujuan);
        form.put("idproduk", idproduk);
        this.timeoutMs = 15000;
        this.autoAuth = true;
        send("getOmniKode", form, apiService, responseCallback);
    }

    /**
     * Sidompul products for a number; the categories go comma-joined.
     */
    public ApiRequest(String tujuan, List<String> kategori, int tipe, String kodeproduk, int menuId, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);
        HashMap<String, String> form = new HashMap<>();
        form.put("tujuan", tujuan);
        form.put("kategori", kategori == null ? "" : String.join(",", kategori));
        form.put("tipe", String.valueOf(tipe));
        form.put("kodeproduk", kodeproduk);
        form.put("menuid", String.valueOf(menuId));
        this.timeoutMs = 60000;
        this.autoAuth = true;
        send("getSidompulProduk", form, apiService, responseCallback);
    }

    /**
     * One payment (a purchase or deposit paid by a method) by its id, for the payment detail.
     */
    public ApiRequest(String idpayment, Context context, RequestQueue apiService, ResponseCallback responseCallback) {
        super(context);
        HashMap<String, String> form = new HashMap<>();
        form.put("idpayment", idpayment);
        this.autoAuth = true;
        send("getPaymentDetail", form, apiService, responseCallback);
    }
}
