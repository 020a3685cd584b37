/*
 * Walks the user from an operator list to that operator's product list and then through payment.
 * onOperatorSelected pushes the product screen for the chosen operator, titled with its name.
 * onProductSelected opens the payment-method dialog, and the chosen method creates the stored
 * TransactionController and shows its PIN dialog. onPinResult finishes the activity after
 * processing unless the callback returns 2.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.utils.ThemeColors;

import pin.PinResult;

import base.BaseActivity;

import com.m23.kuotaku.app.core.AppContainer;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.transaksi.NomorPilihProdukFragment;
import app.transaksi.PilihOperatorFragment;

import com.m23.kuotaku.app.listeners.PaymentListener;

public class TransaksiElektrikPilihOperatorActivity extends BaseActivity
        implements
        PilihOperatorFragment.OnOperatorSelectedListener,
        NomorPilihProdukFragment.OnProductSelectedListener,
        PaymentListener {

    public TransactionController transaction;
    public KategoriMenuModel menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_elektrik);
        // Terapkan warna status bar
        ThemeColors.applyActivityStatusBar(this);
        // Read before the first fragment is created, because PilihOperatorFragment.newInstance
        // takes the menu and the title comes from menu.getNama().
        menu = getIntent().getParcelableExtra("menu");
        fragmentContainer = findViewById(R.id.fragment_container);
        //Apply toolbar style
        toolbar = findViewById(R.id.topAppBar);
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        PilihOperatorFragment fragment = PilihOperatorFragment.newInstance(menu);
        // Operator choices come back to onOperatorSelected through this listener.
        fragment.listener = this;
        loadFragment(fragment, menu.getNama());
        AppContainer.getInstance(this);
    }

    @Override
    public void onOperatorSelected(OperatorModel operator) {
        NomorPilihProdukFragment fragment = NomorPilihProdukFragment.newInstanceWithOperator(operator, menu);
        String nama = operator.getOperatornama();
        pushFragment(fragment, nama);
    }
    @Override
    public void onProductSelected(String phoneNumber, ProductModel product, OperatorModel operator) {
        PurchaseFlow<ProductModel> flow = new PurchaseFlow<>(product, operator, this,
                selectedMethod -> {
                    // Each method choice builds a new controller and replaces any earlier one, so
                    // onPinResult always acts on the latest selection.
                    transaction = new TransactionController(phoneNumber, product, menu, selectedMethod, 1,0, 0,this);
                    transaction.showPinDialog();
                }
        );
        flow.showPaymentMethodDialog();
    }

    @Override
    public void onPinResult(PinResult result) {
        // A PIN result that arrives before any payment method was chosen is dropped.
        if (transaction != null) {
            transaction.processPayment(result, (r, sn, time, id, produk, operator) -> {
                if (r != 2) finish();
            });
        }
    }
}
