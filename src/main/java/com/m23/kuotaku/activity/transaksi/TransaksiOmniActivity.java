/*
 * Handles a payment-code purchase in stages. The user enters a number, which onNumberConfirmed
 * stores before pushing the product screen. The user then picks a product, and onProdukClick asks
 * for a payment method and requests a payment code from the server. The returned code goes through
 * a PIN-less inquiry whose result pushes InquiryFragment. From there, onPay starts a second
 * TransactionController keyed by the payment code and asks for a PIN, and onPinResult pushes the
 * receipt when the callback returns 1. The fields phoneNumber, paymentCode, product and operator
 * are filled in that order and read by the later steps.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.objects.omni.OmniProdukModel;
import com.m23.kuotaku.models.responses.DataResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import base.BaseActivity;

import app.network.request.ApiRequest;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.transaksi.BillFragment;
import app.transaksi.InquiryFragment;
import app.transaksi.NumberInputFragment;
import app.transaksi.PhoneNumberFragment;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

import pin.PinResult;

import com.m23.kuotaku.app.listeners.OmniProductListener;
import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;

import com.m23.kuotaku.app.core.AppContainer;

public class TransaksiOmniActivity extends BaseActivity
        implements
        NumberInputFragment.NumberConfirmListener,
        InquiryFragment.InquiryActionListener,
        OmniProductListener,
        PaymentListener {

    public TransactionController transaction;
    public KategoriMenuModel menu;
    /**
     * phoneNumber is set in onNumberConfirmed, and paymentCode only after a successful code
     * request, so onProdukClick and onPay depend on those steps having run first.
     */
    public String phoneNumber, paymentCode;
    /**
     * Set from the inquiry callback, not from the clicked OmniProdukModel, and used by onPay to
     * build its payment-method dialog.
     */
    public ProductModel product;
    public OperatorModel operator;
    public RequestQueue apiService;
    /**
     * inputFragment first holds the phone number screen and is later replaced by the inquiry
     * screen; receiptFragment holds the last receipt pushed.
     */
    public Fragment inputFragment, receiptFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_digipos);
        // Terapkan warna status bar
        ThemeColors.applyActivityStatusBar(this);
        menu = getIntent().getParcelableExtra("menu");
        fragmentContainer = findViewById(R.id.fragment_container);
        //Apply toolbar style
        toolbar = findViewById(R.id.topAppBar);
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        AppContainer container = AppContainer.getInstance(this);
        // The shared request queue from AppContainer is kept for the ApiRequest built in
        // onProdukClick.
        this.apiService = container.apiService;

        String nama = menu.getNama();
        NumberInputFragment fragment = NumberInputFragment.newInstance(menu, nama);
        fragment.directInput = Boolean.TRUE;
        loadFragment(fragment, menu.getNama());
    }

    @Override
    public void onNumberConfirmed(String phoneNumber, ArrayList<OperatorModel> operators) {
        Fragment fragment = new PhoneNumberFragment();
        Bundle args = new Bundle();
        args.putString("nomor", phoneNumber);
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        inputFragment = fragment;
        this.phoneNumber = phoneNumber;
        pushFragment(fragment, menu.getNama());
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onPay() {
        PurchaseFlow<ProductModel> flow = new PurchaseFlow<>(product, operator, this,
                paymentMethod -> {
                    // Unlike the earlier steps, this controller is keyed by paymentCode rather
                    // than the phone number, and the menu's product is passed as its string value.
                    transaction = new TransactionController(paymentCode, String.valueOf(menu.getProduk()),
                            menu, paymentMethod, 6,24,1, this);
                    transaction.enabled = false;
                    transaction.showPinDialog();
                }
        );
        flow.showPaymentMethodDialog();
    }

    @Override
    public void onProdukClick(OmniProdukModel product) {
        PurchaseFlow<OmniProdukModel> flow = new PurchaseFlow<>(
                product,
                OperatorModel.newDigiposOperator(this),
                this,
                selectedMethod -> {
                    LoadingDialog loadingDialog = new LoadingDialog(
                            this,
                            R.drawable.ic_sand_clock,
                            "Mengirim Transaksi",
                            "Mohon Tunggu, Sedang Memproses Transaksi..."
                    );
                    ApiRequest request = new ApiRequest(
                            phoneNumber, product.getId(), this, apiService,
                            new ResponseCallback() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        DataResponse dataResponse = new DataResponse(
                                                response, TransaksiOmniActivity.this, 1
                                        );
                                        loadingDialog.dismiss();
                                        // The code is accepted only when the response succeeded
                                        // and its data is non-null, not empty and not the text
                                        // "Error". Anything else shows an alert with the server's
                                        // message.
                                        if (dataResponse.success && dataResponse.data != null
                                                && !dataResponse.data.equals("")
                                                && !dataResponse.data.equals("Error")) {
                                            // The cast assumes data is a String; any other type
                                            // throws and lands in the catch below.
                                            paymentCode = (String) dataResponse.data;
                                            transaction = new TransactionController(
                                                    paymentCode,
                                                    menu.getProduk(), menu, null,
                                                    5,24, 0, TransaksiOmniActivity.this
                                            );
                                            // The inquiry is triggered with a ready-made
                                            // PinResult(1), so no PIN is asked. Only a callback
                                            // value of 1 stores the returned product and operator
                                            // and pushes the inquiry screen.
                                            transaction.processPayment(new PinResult(1), (result, sn, price, code, product1, operator1) -> {
                                                if (result == 1) {
                                                    TransaksiOmniActivity.this.product = product1;
                                                    TransaksiOmniActivity.this.operator = operator1;
                                                    inputFragment = InquiryFragment.newInstance(
                                                            phoneNumber,
                                                            sn,
                                                            price,
                                                            code,
                                                            menu.getNama()
                                                    );
                                                    pushFragment(inputFragment, menu.getNama());
                                                }
                                            });
                                        } else {
                                            loadingDialog.dismiss();
                                            SimpleAlertDialog dialog = new SimpleAlertDialog(
                                                    TransaksiOmniActivity.this,
                                                    R.drawable.alert_image,
                                                    getString(R.string.gagal_mengambil_kode_pembayaran),
                                                    dataResponse.message
                                            );
                                        }
                                    } catch (Exception e) {
                                        // Any exception in parsing or in the steps above is
                                        // reported under the "GetOmniKodeRequest" tag, and no
                                        // alert is shown from this branch.
                                        ErrorReporter.reportError(TransaksiOmniActivity.this, "GetOmniKodeRequest", e);
                                    }
                                }

                                @Override
                                public Boolean onError(VolleyError error) {
                                    // A network failure closes the loading dialog and shows a
                                    // connection alert; paymentCode and transaction keep their
                                    // earlier values.
                                    loadingDialog.dismiss();
                                    new SimpleAlertDialog(TransaksiOmniActivity.this, R.string.gagal_mengambil_kode_pembayaran, R.string.koneksi_coba_lagi);
                                    return null;
                                }
                            }
                    );
                }
        );
        flow.showPaymentMethodDialog();
    }

    @Override
    public void onPinResult(PinResult result) {
        if (transaction != null) {
            // As on the other screens, only result 1 pushes the receipt.
            transaction.processPayment(result, (r, sn, time, id, produk, operator) -> {
                if (r != 1) return;
                // The receipt combines the callback's third and fourth values with the number
                // entered in onNumberConfirmed and the menu's name and product.
                BillFragment fragment = BillFragment.newInstance(
                        phoneNumber,
                        sn,
                        time,
                        id,
                        menu.getNama(),
                        menu.getProduk()
                );
                receiptFragment = fragment;
                pushFragment(fragment, menu.getNama());
            });
        }
    }
}
