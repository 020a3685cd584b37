/*
 * Lets the user enter a number and pick an operator, then choose a product for that operator and
 * pay for it. The first fragment returns the number and operator to onOperatorSelected, which
 * pushes the product list for them. The product choice comes back, with the number, to
 * onProductSelected, which opens the payment-method dialog, builds a TransactionController and
 * shows the PIN dialog. onPinResult forwards the PIN to that controller and finishes unless the
 * status is 2.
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

import app.transaksi.NomorPilihOperatorFragment;
import app.transaksi.NomorPilihProdukFragment;

import com.m23.kuotaku.app.listeners.PaymentListener;

public class TransaksiElektrikFilterOperatorActivity extends BaseActivity implements NomorPilihOperatorFragment.OnOperatorSelectedListener, NomorPilihProdukFragment.OnProductSelectedListener, PaymentListener {

    public KategoriMenuModel menuKategori;
    /**
     * Created only once a payment method is chosen; a PIN result that arrives before that is
     * ignored.
     */
    public TransactionController transactionController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_elektrik_filter_operator);

        ThemeColors.applyActivityStatusBar(this);

        toolbar = findViewById(R.id.topAppBar);
        menuKategori = getIntent().getParcelableExtra("menu");
        // This layout hosts its fragments in fragment_container_item, not in fragment_container.
        fragmentContainer = findViewById(R.id.fragment_container_item);

        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        NomorPilihOperatorFragment operatorFragment = new NomorPilihOperatorFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu", menuKategori);
        operatorFragment.setArguments(args);
        // The operator fragment reaches this activity through its listener field, not through its
        // arguments.
        operatorFragment.listener = this;
        loadFragment(operatorFragment, menuKategori.getNama());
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
                    // The number arrives with the callback, so the activity keeps no copy of it
                    // between screens.
                    transactionController = new TransactionController(nomorTujuan, produk, menuKategori, pMethod, 1, 0, 0, this);
                    transactionController.showPinDialog();
                });

        transactionFlow.showPaymentMethodDialog();
    }

    @Override
    public final void onOperatorSelected(String nomorTujuan, OperatorModel operatorModel) {
        // The number is carried into the product screen, and the operator's name titles it.
        pushFragment(NomorPilihProdukFragment.newInstanceWithNomor(menuKategori, operatorModel, nomorTujuan), operatorModel.getOperatornama());
    }
}
