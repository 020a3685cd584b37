/*
 * Runs a purchase where the user types a number and then picks a product for one or several
 * operators loaded from the server. onCreate shows NumberInputFragment and at the same time asks
 * AccountRequest for the menu's operators, passing the parsed list to that fragment on the UI
 * thread. Once a number is confirmed, the menu type chooses a single-operator or multi-operator
 * product fragment. Picking a product opens the payment-method dialog and then a PIN dialog, and
 * onPinResult hands the PIN to the stored TransactionController and finishes unless the status is
 * 2.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.responses.GetOperatorsResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import base.BaseActivity;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.network.request.AccountRequest;

import app.transaksi.NumberInputFragment;
import app.transaksi.PilihMultiProdukFragment;
import app.transaksi.PilihProdukFragment;

import pin.PinResult;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.OperatorSelectListener;
import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;

import dialog.SimpleAlertDialog;

import com.m23.kuotaku.app.core.AppContainer;

public class TransaksiElektrikActivity extends BaseActivity implements NumberInputFragment.NumberConfirmListener, OperatorSelectListener, PaymentListener {

    public KategoriMenuModel menuKategori;
    /**
     * Kept so that the operator response, which may arrive after the screen is shown, reaches the
     * same fragment instance.
     */
    public NumberInputFragment numberInputFragment;
    /**
     * Assigned by onNumberConfirmed only for menu types 1 and 2; other types do not assign it.
     */
    public Fragment operatorFragment;

    public TransactionController transaksiController;
    /**
     * The request queue from AppContainer, used to send the operator request.
     */
    public RequestQueue apiService;
    public String nomorTujuan;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_elektrik);

        ThemeColors.applyActivityStatusBar(this);

        menuKategori = getIntent().getParcelableExtra("menu");

        fragmentContainer = findViewById(R.id.fragment_container);
        toolbar = findViewById(R.id.topAppBar);

        ThemeColors.applyToolbarStyle(this, toolbar);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        numberInputFragment = NumberInputFragment.newInstance(menuKategori, menuKategori.getNama());
        // numberInputFragment is assigned before the request is sent, so the response callback
        // never finds it null.
        loadFragment(numberInputFragment, menuKategori.getNama());

        apiService = AppContainer.getInstance(this).apiService;

        new AccountRequest(menuKategori.getOperators(), this, apiService, new ResponseCallback() {
            @Override
            public final Boolean onError(VolleyError response) {
                return false;
            }

            @Override
            public final void onResponse(JSONObject response) {
                try {
                    // Parsing is inside the try block; if it fails, the error is reported under
                    // this tag and the user sees the operator-load error alert instead of an
                    // operator list.
                    GetOperatorsResponse operatorsResponse = new GetOperatorsResponse(response, TransaksiElektrikActivity.this);
                    // Posted to the UI thread because the response callback may run elsewhere, and
                    // the fragment's views may only be touched on the UI thread.
                    runOnUiThread(() -> numberInputFragment.setOperators(operatorsResponse.operators));

                } catch (Exception e) {
                    ErrorReporter.reportError(TransaksiElektrikActivity.this, "TransaksiElektrikActivity GetOperatorsRequest()", e);
                    new SimpleAlertDialog(TransaksiElektrikActivity.this, R.drawable.alert_image,getString(R.string.terjadi_kesalahan), getString(R.string.gagal_mengambil_operator));
                }
            }
        });
    }

    @Override
    public final void onPinResult(PinResult pinResult) {
        if (transaksiController != null) {
            transaksiController.processPayment(pinResult, (status, message, balance, trxId, product, operator) -> {
                // Status 2 keeps the screen open; any other status finishes it.
                if (status != 2)
                    finish();

            });
        }
    }

    @Override
    public final void onProductSelected(ProductModel product, OperatorModel operator) {

        PurchaseFlow<ProductModel> transactionFlow = new PurchaseFlow<>(product, operator, this,
                pMethod -> {
                    // nomorTujuan is the number that onNumberConfirmed stored before the product
                    // screen was shown.
                    transaksiController = new TransactionController(nomorTujuan, product, menuKategori, pMethod, 1, 0, 0, TransaksiElektrikActivity.this);
                    transaksiController.showPinDialog();
                });

        transactionFlow.showPaymentMethodDialog();
    }

    @Override
    public final void onNumberConfirmed(String nomor, ArrayList<OperatorModel> operatorList) {

        // The empty title stays in use when the menu type matches neither case.
        String operatorName="";
        this.nomorTujuan = nomor;

        // Type 1 expects at least one operator, uses the first and titles the screen with its
        // name. Type 2 passes the whole list and titles the screen with the number.
        switch (menuKategori.getType()) {
            case 1:
                operatorFragment = PilihProdukFragment.newInstance(menuKategori, operatorList.get(0), nomor);
                operatorName = operatorList.get(0).getOperatornama();
                break;
            case 2:
                operatorFragment = PilihMultiProdukFragment.newInstance(menuKategori, nomor, operatorList);
                operatorName = nomor;
                break;
        }

        if (operatorFragment != null)
            pushFragment(operatorFragment,  operatorName);
    }
}
