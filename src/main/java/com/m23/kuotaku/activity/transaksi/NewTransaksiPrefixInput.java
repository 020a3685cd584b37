/*
 * Drives a purchase flow that starts with number entry: onCreate shows NumberInputFragment and
 * also fetches the menu's operators through AccountRequest, then hands them to that fragment.
 * onNumberConfirmed stores the number and opens a multi-operator or single-operator product list.
 * onProductSelected then sends non-3 products through a payment-method dialog and PIN, and type-3
 * products through an availability check, a PinResult(1) request and an InquiryFragment. onPay
 * builds the paying request from the stored selection, and onPinResult passes the PIN outcome to
 * the current request. Both onProductSelected paths read selectedNumber from the field, so
 * onNumberConfirmed must run before onProductSelected.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.responses.GetOperatorsResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import pin.PinResult;

import base.BaseActivity;

import app.network.request.AccountRequest;
import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.transaksi.BillFragment;
import app.transaksi.InquiryFragment;
import app.transaksi.NumberInputFragment;
import app.transaksi.PilihMultiProdukFragment;
import app.transaksi.PilihProdukFragment;

import dialog.SimpleAlertDialog;

import com.m23.kuotaku.app.listeners.OperatorSelectListener;
import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.PaymentMethodCallback;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.listeners.TransactionCallback;

import com.m23.kuotaku.app.core.AppContainer;

public class NewTransaksiPrefixInput extends BaseActivity implements NumberInputFragment.NumberConfirmListener, OperatorSelectListener, PaymentListener, InquiryFragment.InquiryActionListener {

    public Fragment billFragment;
    /**
     * Shared slot for the product list pushed by onNumberConfirmed and for the inquiry screen
     * pushed after a type-3 result; each write replaces the previous reference.
     */
    public Fragment fragment;
    public KategoriMenuModel menu;
    /**
     * Kept in a field so the operator response can be handed to it after the network call returns.
     */
    public NumberInputFragment numberInputFragment;
    /**
     * Set only by onNumberConfirmed; every request and screen built in this class reads it.
     */
    public String selectedNumber;
    public OperatorModel selectedOperator;
    public ProductModel selectedProduct;

    /**
     * Volley queue taken from AppContainer in onCreate and passed to AccountRequest.
     */
    public RequestQueue apiService;

    public TransactionController request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_elektrik);
        ThemeColors.applyActivityStatusBar(this);

        menu = getIntent().getParcelableExtra("menu");

        fragmentContainer = findViewById(R.id.fragment_container);

        toolbar = findViewById(R.id.topAppBar);
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        numberInputFragment = NumberInputFragment.newInstance(
                menu,
                menu.getNama()
        );

        // The number fragment is loaded before the operator request starts, and setOperators fills
        // in its operators once the response is parsed.
        loadFragment(numberInputFragment, menu.getNama());

        AppContainer container = AppContainer.getInstance(this);
        apiService = container.apiService;

        // ambil daftar operator untuk menu ini
        new AccountRequest(menu.getOperators(), this, apiService, new ResponseCallback() {
            @Override
            public Boolean onError(VolleyError error) {
                // onError only returns false: no dialog is shown and setOperators is not called
                // for a failed request.
                return false;
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // If building GetOperatorsResponse throws, the error goes to ErrorReporter, an
                    // alert dialog is built, and setOperators is never called.
                    GetOperatorsResponse response = new GetOperatorsResponse(jsonObject, NewTransaksiPrefixInput.this);

                    // runOnUiThread keeps the fragment update on the main thread, whichever thread
                    // delivers onResponse.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            numberInputFragment.setOperators(response.operators);
                        }
                    });
                } catch (Exception e) {
                    ErrorReporter.reportError(NewTransaksiPrefixInput.this, "TransaksiElektrikActivity GetOperatorsRequest()", e);
                    new SimpleAlertDialog(
                            NewTransaksiPrefixInput.this,
                            R.drawable.alert_image,
                            NewTransaksiPrefixInput.this.getString(R.string.terjadi_kesalahan),
                            getString(R.string.gagal_mengambil_operator)
                    );
                }
            }
        });
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onPay() {
        // Builds the payment step from the product and operator stored when the inquiry returned
        // action 1.
        PurchaseFlow<ProductModel> purchaseFlow = new PurchaseFlow<ProductModel>(
                selectedProduct,
                selectedOperator,
                this,
                new PaymentMethodCallback() {
                    @Override
                    public void onPaymentConfirmed(PaymentMethodModel selectedPayment) {
                        // The mode arguments 6, 0, 1 differ from the 1, 0, 0 used for non-3
                        // products and the 5, 0, 0 used for the type-3 inquiry.
                        request = new TransactionController(
                                selectedNumber,
                                selectedProduct,
                                menu,
                                selectedPayment,
                                6,
                                0,
                                1,
                                NewTransaksiPrefixInput.this
                        );

                        // Only this path sets enabled before opening the PIN dialog.
                        request.enabled = Boolean.FALSE;
                        request.showPinDialog();
                    }
                }
        );

        purchaseFlow.showPaymentMethodDialog();
    }

    /**
     * Does nothing when no request exists. For non-3 products, action 2 keeps the screen and any
     * other action finishes. For type 3, action 1 pushes the bill screen.
     */
    @Override
    public void onPinResult(PinResult result) {
        if (request != null) {
            request.processPayment(result, new TransactionCallback() {
                @Override
                public void onResult(
                        int action,
                        String message,
                        String trxId,
                        String secretKey,
                        ProductModel product,
                        OperatorModel operator
                ) {
                    // Tests selectedProduct, which the non-3 path assigns before showPinDialog and
                    // the inquiry result assigns before onPay, not the callback's product
                    // argument.
                    if (selectedProduct.getJenisproduk() != 3) {
                        if (action != 2) finish();
                        return;
                    }

                    if (action != 1) return;
                    billFragment = BillFragment.newInstance(
                            selectedNumber,
                            message,
                            trxId, secretKey,
                            menu.getNama(),
                            menu.getProduk()
                    );

                    pushFragment(billFragment, menu.getNama());
                }
            });
        }
    }

    @Override
    public void onProductSelected(ProductModel product, OperatorModel operator) {
        // Non-3 products pick a payment method, then show the PIN dialog. enabled is not set
        // here.
        if (product.getJenisproduk() != 3) {

            PurchaseFlow<ProductModel> purchaseFlow = new PurchaseFlow<>(
                    product,
                    operator,
                    this,
                    new PaymentMethodCallback() {
                        @Override
                        public void onPaymentConfirmed(PaymentMethodModel modelPayment) {
                            // Reads the selectedNumber field, because this listener method
                            // receives only a product and an operator.
                            request = new TransactionController(
                                    selectedNumber,
                                    product,
                                    menu,
                                    modelPayment,
                                    1,
                                    0,
                                    0,
                                    NewTransaksiPrefixInput.this
                            );

                            // The PIN callback reads the product bought.
                            selectedProduct = product;
                            request.showPinDialog();
                        }
                    }
            );

            purchaseFlow.showPaymentMethodDialog();
            return;
        }


        // A false result stops here without creating a request.
        boolean prosesDilanjutkan = PurchaseFlow.checkAvailability(this, product);

        if (prosesDilanjutkan) {
            request = new TransactionController(
                    selectedNumber,
                    product,
                    menu,
                    null,
                    5,
                    0,
                    0,
                    NewTransaksiPrefixInput.this
            );

            // PinResult(1) is passed directly, so no PIN dialog opens; only action 1 is handled.
            request.processPayment(new PinResult(1), new TransactionCallback() {
                @Override
                public void onResult(int action, String message, String trxId, String secretKey, ProductModel product, OperatorModel operator) {
                    switch (action) {
                        case 1:
                            // These are the callback's own parameters, which shadow the method's
                            // arguments, so onPay uses the product and operator the request
                            // returned.
                            selectedProduct = product;
                            selectedOperator = operator;

                            // The inquiry screen overwrites the fragment field that held the
                            // product list.
                            fragment = InquiryFragment.newInstance(
                                    selectedNumber,
                                    message,
                                    trxId, secretKey,
                                    menu.getNama()
                            );

                            pushFragment(fragment, menu.getNama());
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onNumberConfirmed(String number, ArrayList<OperatorModel> operators) {
        // Stored before the next screen is chosen; the later request paths read it.
        this.selectedNumber = number;

        // For example, two operators open PilihMultiProdukFragment with the whole list, and the
        // push is labelled with the typed number. One operator opens PilihProdukFragment, and the
        // label becomes that operator's name. An empty list reaches operators.get(0) and throws
        // IndexOutOfBoundsException.
        if (operators.size() > 1) {
            fragment = PilihMultiProdukFragment.newInstance(menu, number, operators);
        } else {
            // This local variable shadows the selectedOperator field, so the field stays unchanged
            // here.
            OperatorModel selectedOperator = operators.get(0);
            fragment = PilihProdukFragment.newInstance(menu, selectedOperator, number);
            number = operators.get(0).getOperatornama();
        }

        if (fragment != null) pushFragment(fragment, number);
    }
}
