/*
 * Runs a purchase flow where, for menus with several operators, NomorPilihOperatorFragment
 * collects the customer number and operator together and then opens NomorPilihProdukFragment for
 * that pair; single-operator menus open the product list directly. Non-3 products go through a
 * payment-method dialog and then the PIN dialog. Type-3 products are checked for availability and
 * run with PinResult(1); on action 1, they store the returned product and operator and push an
 * InquiryFragment. That screen's onPay builds the paying request from the stored selection, and
 * onPinResult passes the PIN outcome to it. The selected* fields and request carry state from one
 * callback to the next.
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
import app.transaksi.NomorPilihOperatorFragment;
import app.transaksi.NomorPilihProdukFragment;

import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.PaymentMethodCallback;
import com.m23.kuotaku.app.listeners.TransactionCallback;

public class NewTransaksiPrefixFilter extends BaseActivity implements NomorPilihProdukFragment.OnProductSelectedListener, NomorPilihOperatorFragment.OnOperatorSelectedListener, PaymentListener, InquiryFragment.InquiryActionListener {

    /**
     * Bill screen pushed from onPinResult after a type-3 payment returns action 1.
     */
    public Fragment billFragment;
    /**
     * Inquiry screen pushed after a type-3 availability request returns action 1.
     */
    public Fragment inquiryFragment;
    public KategoriMenuModel menu;
    /**
     * Set only on the type-3 path of onProductSelected; the non-3 path passes nomorCustomer to its
     * request directly.
     */
    public String selectedNumber;
    /**
     * Both are written from the inquiry result; selectedProduct is also written when a non-3
     * payment is confirmed.
     */
    public OperatorModel selectedOperator;
    public ProductModel selectedProduct;
    /**
     * The current request, replaced by each payment confirmation or available type-3 selection.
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

        // A count of 0 or 1 skips the picker and opens the product list from the menu alone, with
        // no number passed in.
        if (menu.getOperators().size() > 1) {
            // Multi operator, harus pilih operator dulu
            fragment = new NomorPilihOperatorFragment();
            // The operator picker receives the menu through its arguments and this activity as
            // listener, which gets the number and operator together.
            Bundle bundle = new Bundle();
            bundle.putParcelable("menu", menu);
            fragment.setArguments(bundle);
            ((NomorPilihOperatorFragment) fragment).listener = this;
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
        // action 1, and the number stored with them.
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
                                NewTransaksiPrefixFilter.this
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
     * Ignored when no request exists. For non-3 products, action 2 keeps the screen and every
     * other action finishes. For type 3, action 1 pushes the bill screen built from
     * selectedNumber and the menu's product.
     */
    @Override
    public void onPinResult(PinResult result) {

        if (request != null) {
            request.processPayment(result, new TransactionCallback() {
                @Override
                public void onResult(int action, String message, String trxId, String secretKey, ProductModel product, OperatorModel operator) {
                    // Tests selectedProduct, which both PIN-dialog paths assign before the dialog
                    // opens, not the callback's product argument.
                    if (selectedProduct.getJenisproduk() != 3) {
                        if (action != 2) finish();
                        return;
                    }

                    // Tagihan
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
    public void onProductSelected(String nomorCustomer, ProductModel product, OperatorModel operator) {

        // Non-3 products go to payment-method selection. The request uses nomorCustomer directly
        // and shows the PIN dialog without setting enabled.
        if (product.getJenisproduk() != 3) {

            PurchaseFlow<ProductModel> purchaseFlow = new PurchaseFlow<>(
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
                                    NewTransaksiPrefixFilter.this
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


        // A false result stops here, leaving request and selectedNumber unchanged.
        boolean prosesDilanjutkan = PurchaseFlow.checkAvailability(this, product);

        if (prosesDilanjutkan) {
            // Stored only after availability passes, so onPay and the bill screen see the number
            // from the last checked type-3 selection.
            this.selectedNumber = nomorCustomer;
            this.request = new TransactionController(
                    nomorCustomer,
                    product,
                    menu,
                    null,
                    5,
                    0,
                    0,
                    NewTransaksiPrefixFilter.this
            );

            // PinResult(1) is passed directly, so no PIN dialog opens; only action 1 is handled.
            this.request.processPayment(new PinResult(1), new TransactionCallback() {
                @Override
                public void onResult(int action, String message, String trxId, String secretKey, ProductModel product, OperatorModel operator) {
                    switch (action) {
                        case 1:
                            // These are the callback's own parameters, which shadow the method's
                            // arguments, so the returned product and operator are what onPay later
                            // pays for.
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

    @Override
    public void onOperatorSelected(String nomorCustomer, OperatorModel modelOperator) {
        // The number typed in the operator picker goes into the product list together with the
        // menu and operator, and the operator's name goes with the pushed fragment.
        Fragment fragment = NomorPilihProdukFragment.newInstanceWithNomor(menu, modelOperator, nomorCustomer);
        pushFragment(fragment, modelOperator.getOperatornama());
    }
}
