/*
 * Shows a product picker for a menu and fills it from two chained server requests. After the
 * picker is loaded, one AccountRequest fetches the menu's operators. On success the operators are
 * stored, and loadProductsForOperators sends a second request for their ids, handled by
 * ProductsByOperatorCallback together with this activity. A product picked in
 * ProductPickerFragment opens the payment-method dialog and then a PIN dialog, and onPinResult
 * forwards the PIN to the stored TransactionController and finishes unless the status is 2.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.responses.GetOperatorsResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import pin.PinResult;

import base.BaseActivity;
import common.ProductsByOperatorCallback;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.network.request.AccountRequest;

import app.transaksi.ProductPickerFragment;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;

import dialog.SimpleAlertDialog;

import com.m23.kuotaku.app.core.AppContainer;

public class TransaksiElektrikFilterProdukActivity extends BaseActivity implements ProductPickerFragment.ProductSelectListener, PaymentListener {

    public KategoriMenuModel menuKategori;
    public ProductPickerFragment productPickerFragment;
    public TransactionController transactionController;

    public RequestQueue apiService;
    /**
     * Null until the operator response is parsed; loadProductsForOperators iterates it, so it must
     * not run before that.
     */
    public ArrayList<OperatorModel> operators;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_elektrik_filter_produk);

        ThemeColors.applyActivityStatusBar(this);

        toolbar = findViewById(R.id.topAppBar);
        menuKategori = getIntent().getParcelableExtra("menu");
        fragmentContainer = findViewById(R.id.fragment_container_item);

        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        apiService = AppContainer.getInstance(this).apiService;

        // The picker is loaded before either request is sent.
        ProductPickerFragment pickerFragment = new ProductPickerFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu", menuKategori);
        pickerFragment.setArguments(args);
        productPickerFragment = pickerFragment;
        loadFragment(pickerFragment, menuKategori.getNama());

        new AccountRequest(this.menuKategori.getOperators(), this, apiService, new ResponseCallback() {
            @Override
            public final void onResponse(JSONObject response) {
                try {

                    GetOperatorsResponse operatorsResponse = new GetOperatorsResponse(response, TransaksiElektrikFilterProdukActivity.this);
                    // Stored on the activity before the product request, because
                    // loadProductsForOperators reads it from there.
                    operators = operatorsResponse.operators;

                    loadProductsForOperators(TransaksiElektrikFilterProdukActivity.this);

                } catch (Exception e) {
                    // A parse failure also means the product request is never sent; the user sees
                    // the operator-load error alert instead.
                    ErrorReporter.reportError(TransaksiElektrikFilterProdukActivity.this, "TransaksiElektrikFilterProdukActivity GetOperatorsRequest()", e);
                    new SimpleAlertDialog(TransaksiElektrikFilterProdukActivity.this, R.drawable.alert_image,getString(R.string.terjadi_kesalahan), getString(R.string.gagal_mengambil_operator));
                }
            }

            @Override
            public final Boolean onError(VolleyError response) {
                return false;
            }
        });
    }

    /**
     * Static, so it takes the activity explicitly, and it needs activity.operators and apiService
     * to be set. It maps each operator to its id in list order; for example, operators A and B
     * give the list [idA, idB], and an empty operator list sends a request with no ids.
     */
    public static void loadProductsForOperators(TransaksiElektrikFilterProdukActivity activity) {

        ArrayList<String> operatorIds = new ArrayList<>();
        for(OperatorModel operator: activity.operators)
            operatorIds.add(operator.getOperatorid());

        // The callback is built with the activity, so its response handling has a path back to
        // this screen.
        new AccountRequest(operatorIds, activity, activity.apiService, new ProductsByOperatorCallback(activity));

    }

    @Override
    public final void onPinResult(PinResult pinResult) {
        if (transactionController != null) {
            transactionController.processPayment(pinResult, (status, message, balance, trxId, product, operator) -> {
                // Status 2 keeps the screen open; any other status finishes it.
                if (status != 2)
                    finish();

            });
        }
    }

    @Override
    public final void onProductSelected(String nomorTujuan, ProductModel produk, OperatorModel operatorModel) {
        PurchaseFlow<ProductModel> transactionFlow = new PurchaseFlow<>(produk, operatorModel, this,
                pMethod -> {
                    // The number and operator come from the picker's callback, not from fields on
                    // the activity.
                    transactionController = new TransactionController(nomorTujuan, produk, menuKategori, pMethod, 1, 0, 0, this);
                    transactionController.showPinDialog();
                });

        transactionFlow.showPaymentMethodDialog();
    }
}
