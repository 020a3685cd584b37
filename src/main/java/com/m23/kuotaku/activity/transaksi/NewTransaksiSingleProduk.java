/*
 * Runs a purchase for one menu category that starts on a single number-entry screen and then
 * splits by product type. Products whose getJenisproduk() is not 3 go straight from
 * onProductSubmitted to a payment-method dialog and then a PIN dialog. Type 3 products first run
 * an inquiry with no PIN, store the product and operator it returns, and show InquiryFragment,
 * whose pay action reaches onPay for the payment dialog and the PIN. Every PIN result arrives in
 * onPinResult, which hands it to the TransactionController built last and then pushes a bill
 * screen, stays open or finishes.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.utils.ThemeColors;

import pin.PinResult;

import base.BaseActivity;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.transaksi.BillFragment;
import app.transaksi.InquiryFragment;
import app.transaksi.NomorSingleFragment;

import com.m23.kuotaku.app.listeners.PaymentListener;

public class NewTransaksiSingleProduk extends BaseActivity implements NomorSingleFragment.SingleNumberListener, PaymentListener, InquiryFragment.InquiryActionListener {

    /**
     * Read from the "menu" intent extra in onCreate; its name titles each fragment here, and it
     * travels into every TransactionController.
     */
    public KategoriMenuModel menuKategori;

    /**
     * Replaced each time a payment or inquiry starts; onPinResult does nothing while it is still
     * null, so a PIN result that arrives before any flow began is dropped.
     */
    public TransactionController transaksiRequest;
    public Fragment elektrikFragment, detailFragment;
    /**
     * Filled only by the inquiry callback in onProductSubmitted; onPay and the type check in
     * onPinResult read it, so they rely on an inquiry having succeeded first.
     */
    public ProductModel selectedProduk;
    public OperatorModel selectedOperator;
    /**
     * Kept from onProductSubmitted so that onPay and the bill screen reuse the number the inquiry
     * ran for.
     */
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

        NomorSingleFragment nomorFragment = new NomorSingleFragment();
        Bundle args = new Bundle();
        args.putString("title", menuKategori.getNama());
        args.putString("kodeproduk", menuKategori.getProduk());
        args.putParcelable("menu", menuKategori);
        nomorFragment.setArguments(args);
        // The fragment reports back through this field rather than through its arguments, which is
        // how onProductSubmitted receives the number and product.
        nomorFragment.listener = this;
        loadFragment(nomorFragment, menuKategori.getNama());
    }

    @Override
    public final void onBack() {
        onBackPressed();
    }

    @Override
    public final void onPay() {

        // Reached from the inquiry screen; it pays for the product and operator that the inquiry
        // returned, not for the product first submitted.
        PurchaseFlow<ProductModel> transactionFlow = new PurchaseFlow<>(selectedProduk, selectedOperator, this,
                pMethod -> {

                    // Passes 6, 0, 1 where a direct purchase passes 1, 0, 0 and the inquiry passes
                    // 5, 0, 0.
                    transaksiRequest = new TransactionController(nomorTujuan, selectedProduk, menuKategori, pMethod, 6, 0, 1, this);
                    transaksiRequest.enabled = Boolean.FALSE;

                    transaksiRequest.showPinDialog();
                });

        transactionFlow.showPaymentMethodDialog();
    }

    @Override
    public final void onPinResult(PinResult pinResult) {
        if (transaksiRequest != null) {
            // The lambda parameter selectedOperator shadows the field, and the type check below
            // reads the field selectedProduk, not the callback's selectedProduct.
            transaksiRequest.processPayment(pinResult, (status, referenceNumber, message, customerInfo, selectedProduct, selectedOperator) -> {

                // Inquiry products (type 3) continue to the bill screen on status 1, everything else closes unless status is 2
                if (selectedProduk != null && selectedProduk.getJenisproduk() == 3) {
                    if (status != 1) return;
                    detailFragment = BillFragment.newInstance(nomorTujuan, referenceNumber, message, customerInfo, menuKategori.getNama(), menuKategori.getProduk());
                    pushFragment(detailFragment, menuKategori.getNama());
                } else {
                    if (status == 2)
                        return;

                    finish();
                }
            });
        }
    }

    @Override
    public final void onProductSubmitted(String nomorTujuan, ProductModel selectedProduct) {
        this.nomorTujuan = nomorTujuan;

        // Any jenisproduk other than 3 is bought directly: first the payment method, then the PIN.
        if (selectedProduct.getJenisproduk() != 3) {
            PurchaseFlow<ProductModel> transactionFlow = new PurchaseFlow<>(selectedProduct, selectedOperator, this,
                    pMethod -> {
                        transaksiRequest = new TransactionController(nomorTujuan, selectedProduct, menuKategori, pMethod, 1, 0, 0, this);
                        transaksiRequest.showPinDialog();
                    });

            transactionFlow.showPaymentMethodDialog();
        } else {

            // Inquiry stops when checkAvailability fails, which checks the product as the purchase
            // flow does.
            if (!PurchaseFlow.checkAvailability(this, selectedProduct))
                return;

            // With no payment method and a fixed PinResult(1), the inquiry runs without asking the
            // user for a PIN.
            transaksiRequest = new TransactionController(nomorTujuan, selectedProduct, menuKategori, null, 5, 0, 0, this);
            transaksiRequest.processPayment(new PinResult(1), (response, ref, message, cno, productModel, operatorModel) -> {

                // Any response other than 1 leaves the number screen as it is, and the inquiry
                // screen is not shown.
                if (response != 1)
                    return;

                this.selectedProduk = productModel;
                this.selectedOperator = operatorModel;

                elektrikFragment = InquiryFragment.newInstance(nomorTujuan, ref, message, cno, menuKategori.getNama());
                pushFragment(elektrikFragment, menuKategori.getNama());
            });
        }
    }
}
