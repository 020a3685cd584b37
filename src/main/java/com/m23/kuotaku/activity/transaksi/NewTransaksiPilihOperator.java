/*
 * Runs an operator-first purchase flow: when the menu has more than one operator, the user picks
 * one in PilihOperatorFragment; otherwise NomorPilihProdukFragment opens straight from the menu.
 * onProductSelected then splits by product type. Non-3 products choose a payment method and open
 * the PIN dialog. Type-3 products are checked with PurchaseFlow.checkAvailability and run with
 * PinResult(1); on action 1, the returned product and operator are stored and an InquiryFragment
 * is pushed. From that screen, onPay reuses the stored selection to build a new request, and
 * onPinResult passes the PIN outcome to whichever request is current.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.utils.ThemeColors;

import pin.PinResult;

import base.BaseActivity;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.transaksi.BillFragment;
import app.transaksi.InquiryFragment;
import app.transaksi.NomorPilihProdukFragment;
import app.transaksi.PilihOperatorFragment;

import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.PaymentMethodCallback;
import com.m23.kuotaku.app.listeners.TransactionCallback;

public class NewTransaksiPilihOperator extends BaseActivity implements NomorPilihProdukFragment.OnProductSelectedListener, PilihOperatorFragment.OnOperatorSelectedListener, PaymentListener, InquiryFragment.InquiryActionListener {
    /**
     * Bill screen pushed by onPinResult for type-3 products on action 1.
     */
    public Fragment billFragment;
    /**
     * Inquiry screen pushed when a type-3 request returns action 1 in onProductSelected.
     */
    public Fragment inquiryFragment;
    public KategoriMenuModel menu;
    /**
     * Written at the start of onProductSelected, so both the non-3 and type-3 paths see the new
     * number.
     */
    public String selectedNumber;
    /**
     * The operator is written from the inquiry result. The product is written either from the
     * inquiry result or when a non-3 payment is confirmed. onPay and onPinResult read both fields.
     */
    public OperatorModel selectedOperator;
    public ProductModel selectedProduct;
    /**
     * The current request, replaced on each payment confirmation or available type-3 selection.
     */
    public TransactionController request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_elektrik);
        ThemeColors.applyActivityStatusBar(this);

        // The intent must carry the menu under "menu"; menu.getOperators() below reads it without
        // a null check.
        menu = getIntent().getParcelableExtra("menu");

        fragmentContainer = findViewById(R.id.fragment_container);

        toolbar = findViewById(R.id.topAppBar);
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        Fragment fragment;

        // The picker gets this activity as its listener, so its choice arrives in
        // onOperatorSelected. A list of 0 or 1 operators skips it; for example, 2 operators go to
        // the picker first.
        if (menu.getOperators().size() > 1) {
            // Multi operator, harus pilih operator dulu
            fragment = PilihOperatorFragment.newInstance(menu);
            ((PilihOperatorFragment) fragment).listener = this;
        } else {
            fragment = NomorPilihProdukFragment.newInstanceMenu(menu);
        }
        loadFragment(fragment, menu.getNama());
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
                                NewTransaksiPilihOperator.this
                        );

                        // Only this path sets enabled before showing the PIN dialog.
                        request.enabled = Boolean.FALSE;
                        request.showPinDialog();
                    }
                }
        );

        purchaseFlow.showPaymentMethodDialog();
    }

    /**
     * Runs only when a request exists. For non-3 products, action 2 keeps the screen and anything
     * else finishes. For type-3 products, only action 1 opens the bill screen.
     */
    @Override
    public void onPinResult(PinResult result) {

        if (request != null) {
            request.processPayment(result, new TransactionCallback() {
                @Override
                public void onResult(int action, String message, String trxId, String secretKey, ProductModel product, OperatorModel operator) {
                    if (selectedProduct.getJenisproduk() != 3) {
                        if (action != 2) finish();
                        return;
                    }

                    // Tagihan
                    if (action != 1) return;
                    // Unlike NewTransaksiNominalActivity, the bill screen here takes its product
                    // from menu.getProduk().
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
    public void onOperatorSelected(OperatorModel operator) {
        // The chosen operator and the menu open the product list, and the operator's name goes
        // with the pushed fragment.
        Fragment fragment = NomorPilihProdukFragment.newInstanceWithOperator(operator, menu);
        pushFragment(fragment, operator.getOperatornama());
    }

    @Override
    public void onProductSelected(String nomorCustomer, ProductModel product, OperatorModel operator) {
        this.selectedNumber = nomorCustomer;
        // Non-3 products pick a payment method, then build the request and show the PIN dialog.
        // enabled is left unchanged here, unlike in onPay.
        if (product.getJenisproduk() != 3) {

            PurchaseFlow<ProductModel> purchaseFlow = new PurchaseFlow<ProductModel>(
                    product,
                    operator,
                    this,
                    new PaymentMethodCallback() {
                        @Override
                        public void onPaymentConfirmed(PaymentMethodModel modelPayment) {
                            // nomorCustomer and product are the parameters captured by this
                            // anonymous callback, not the fields.
                            request = new TransactionController(
                                    nomorCustomer,
                                    product,
                                    menu,
                                    modelPayment,
                                    1,
                                    0,
                                    0,
                                    NewTransaksiPilihOperator.this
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
                    nomorCustomer,
                    product,
                    menu,
                    null,
                    5,
                    0,
                    0,
                    NewTransaksiPilihOperator.this
            );

            // PinResult(1) is passed directly, so this step never opens the PIN dialog. Only
            // action 1 is handled; any other action leaves the current screen as it is.
            request.processPayment(new PinResult(1), new TransactionCallback() {
                @Override
                public void onResult(int action, String message, String trxId, String secretKey, ProductModel product, OperatorModel operator) {
                    switch (action) {
                        case 1:
                            // These are the callback's own product and operator parameters, which
                            // shadow the method's arguments, so onPay uses what the request
                            // returned.
                            selectedProduct = product;
                            selectedOperator = operator;

                            inquiryFragment = InquiryFragment.newInstance(
                                    nomorCustomer,
                                    message,
                                    trxId, secretKey,
                                    menu.getNama()
                            );

                            pushFragment(inquiryFragment, menu.getNama());
                            break;
                    }
                }
            });
        }
    }
}
