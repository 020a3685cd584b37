/*
 * Shows the product list for the launching menu and runs the purchase of the chosen item.
 * onProductSelected receives the number, product and operator from the list screen and opens the
 * payment-method dialog. Once a method is picked, it stores a new TransactionController and asks
 * for the PIN. onPinResult hands the PIN to that controller and closes the activity for any
 * callback value other than 2.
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

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.transaksi.NomorPilihProdukFragment;

import com.m23.kuotaku.app.listeners.PaymentListener;

public class TransaksiElektrikPilihProdukActivity extends BaseActivity
        implements
        NomorPilihProdukFragment.OnProductSelectedListener,
        PaymentListener {

    public TransactionController transaction;
    public KategoriMenuModel menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_elektrik_pilih_produk);
        // Terapkan warna status bar
        ThemeColors.applyActivityStatusBar(this);
        toolbar = findViewById(R.id.topAppBar);
        menu = getIntent().getParcelableExtra("menu");
        fragmentContainer = findViewById(R.id.fragment_container_item);
        //Apply toolbar style
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Built with the menu only; unlike the operator screen, no operator is fixed in advance,
        // so the operator arrives with each product selection.
        NomorPilihProdukFragment fragment = NomorPilihProdukFragment.newInstanceMenu(menu);
        loadFragment(fragment, menu.getNama());
    }

    @Override
    public void onProductSelected(String phoneNumber, ProductModel product, OperatorModel operator) {
        PurchaseFlow<ProductModel> flow = new PurchaseFlow<>(product, operator, this,
                selectedMethod -> {
                    transaction = new TransactionController(phoneNumber, product, menu, selectedMethod, 1,0, 0,this);
                    transaction.showPinDialog();
                }
        );
        flow.showPaymentMethodDialog();
    }

    @Override
    public void onPinResult(PinResult result) {
        // transaction stays null until a payment method is chosen, so an early PIN result does
        // nothing.
        if (transaction != null) {
            transaction.processPayment(result, (r, sn, time, id, produk, operator) -> {
                if (r != 2) finish();
            });
        }
    }
}
