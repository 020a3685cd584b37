/*
 * Hosts a nominal-selection purchase screen: onCreate chooses one of two product fragments from
 * the menu's type, and the listener methods pass the chosen number, product and operator into
 * PurchaseFlow and TransactionController. Products whose jenisproduk is not 3 go straight to a
 * payment-method dialog. Type-3 products must first pass PurchaseFlow.checkAvailability, then run
 * a request with PinResult(1). onPay reads the selectedNumber, selectedProduct and
 * selectedOperator fields, builds a new request once a payment method is confirmed, and opens its
 * PIN dialog. onPinResult feeds the PIN outcome back into that stored request field, so it has
 * nothing to process until a request exists.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.utils.ThemeColors;

import pin.PinResult;

import base.BaseActivity;
import base.NominalProductCallback;
import base.NominalTransactionCallback;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.transaksi.BaseTransactionFragment;
import app.transaksi.BillFragment;
import app.transaksi.InquiryFragment;
import app.transaksi.NominalProductFragment;
import app.transaksi.ProductNominalFragment;

import com.m23.kuotaku.app.listeners.NominalSelectListener;
import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.PaymentMethodCallback;
import com.m23.kuotaku.app.listeners.TransactionCallback;

public class NewTransaksiNominalActivity extends BaseActivity implements InquiryFragment.InquiryActionListener, NominalSelectListener, PaymentListener {

    /**
     * Bill screen pushed when a type-3 payment reports action 1; it is assigned only inside
     * onPinResult.
     */
    public BillFragment confirmFragment;
    public KategoriMenuModel menu;
    public InquiryFragment productFragment;
    /**
     * Set by onNominalSelected, then read by the request built in onPay and by the bill screen in
     * onPinResult.
     */
    public String selectedNumber;
    public OperatorModel selectedOperator;
    public ProductModel selectedProduct;
    /**
     * The current TransactionController. Each onPay confirmation and each available type-3
     * selection replaces it, and onPinResult works on whichever one was stored last.
     */
    public TransactionController request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_elektrik_pilih_produk);
        ThemeColors.applyActivityStatusBar(this);

        toolbar = findViewById(R.id.topAppBar);

        // The launching intent must carry the menu under the "menu" key; a null here fails at
        // menu.getType() below.
        menu = getIntent().getParcelableExtra("menu");

        fragmentContainer = findViewById(R.id.fragment_container_item);

        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        BaseTransactionFragment fragment;
        // Types 42 and 41 each get a fragment whose arguments carry the same menu. For example, a
        // menu of type 7 hits default and returns before loadFragment, so the container gets no
        // fragment.
        switch (menu.getType()) {
            case 42:
                fragment = new ProductNominalFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("menu", menu);
                fragment.setArguments(bundle);
                break;
            case 41:
                // showAll is set on the instance after its arguments and before it is handed to
                // loadFragment.
                fragment = new NominalProductFragment();
                Bundle nominalBundle = new Bundle();
                nominalBundle.putParcelable("menu", menu);
                fragment.setArguments(nominalBundle);
                ((NominalProductFragment) fragment).showAll = false;
                break;
            default:
                return;
        }
        loadFragment(fragment, menu.getNama());
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onPay() {
        // The request is created only inside onPaymentConfirmed, so if that callback never fires,
        // request keeps its earlier value.
        PurchaseFlow<ProductModel> purchaseFlow = new PurchaseFlow<ProductModel>(
                selectedProduct,
                selectedOperator,
                this,
                new PaymentMethodCallback() {
                    @Override
                    public void onPaymentConfirmed(PaymentMethodModel selectedPayment) {
                        request = new TransactionController(
                                selectedNumber,
                                selectedProduct,
                                menu,
                                selectedPayment,
                                6,
                                0,
                                1,
                                NewTransaksiNominalActivity.this
                        );

                        // enabled is set to FALSE on this request before showPinDialog; no other
                        // path in this class touches enabled.
                        request.enabled = Boolean.FALSE;
                        request.showPinDialog();
                    }
                }
        );

        purchaseFlow.showPaymentMethodDialog();
    }

    @Override
    public void onPinResult(PinResult result) {
        // Without a stored request, the PIN result is dropped.
        if (request != null) {
            request.processPayment(result, new TransactionCallback() {
                @Override
                public void onResult(int action, String message, String trxId, String secretKey, ProductModel product, OperatorModel operator) {
                    // Branches on the selected product, not on the product passed back. For non-3
                    // products, action 2 keeps the activity open and every other action finishes
                    // it; for example, action 1 finishes it.
                    if (selectedProduct.getJenisproduk() != 3) {
                        if (action != 2) finish();
                        return;
                    }

                    // For type 3, only action 1 reacts. The bill screen here takes its product
                    // code from selectedProduct.getKodepproduk(), not from the menu.
                    switch (action) {
                        case 1:
                            confirmFragment = BillFragment.newInstance(
                                    selectedNumber,
                                    message,
                                    trxId, secretKey,
                                    menu.getNama(),
                                    selectedProduct.getKodepproduk()
                            );

                            pushFragment(confirmFragment, menu.getNama());
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onNominalSelected(String nomor, ProductModel product, OperatorModel operator) {
        selectedNumber = nomor;

        // Non-3 products go to NominalProductCallback together with the chosen product; this path
        // does not store the product or operator in fields.
        if (product.getJenisproduk() != 3) {
            PurchaseFlow<ProductModel> purchaseFlow = new PurchaseFlow<ProductModel>(
                    product,
                    operator,
                    this,
                    new NominalProductCallback(this, product)
            );

            purchaseFlow.showPaymentMethodDialog();
            return;
        }


        // A type-3 product continues only when checkAvailability returns true; otherwise the
        // method ends with selectedNumber already updated.
        boolean prosesDilanjutkan = PurchaseFlow.checkAvailability(this, product);

        if (prosesDilanjutkan) {
            request = new TransactionController(
                    nomor,
                    product,
                    menu,
                    null,
                    5,
                    0,
                    0,
                    NewTransaksiNominalActivity.this
            );

            // The request runs at once with PinResult(1) instead of a PIN from the dialog, and its
            // outcome goes to NominalTransactionCallback.
            request.processPayment(new PinResult(1), new NominalTransactionCallback(this));
        }
    }

}
