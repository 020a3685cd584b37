/*
 * Sells a fixed-nominal product from the list built for the launching menu. onNominalSelected
 * opens the payment-method dialog, and the chosen method produces a TransactionController that
 * asks for a PIN. onPinResult passes that PIN to the stored controller and closes the screen for
 * every callback value except 2.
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

import app.transaksi.NominalProductFragment;

import com.m23.kuotaku.app.listeners.NominalSelectListener;
import com.m23.kuotaku.app.listeners.PaymentListener;

public class TransaksiElektrikNominalActivity extends BaseActivity implements NominalSelectListener, PaymentListener {
    public TransactionController transaction;
    public KategoriMenuModel menu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_elektrik_pilih_produk);
        // Terapkan warna status bar
        ThemeColors.applyActivityStatusBar(this);
        toolbar = findViewById(R.id.topAppBar);
        // The intent must carry this extra, or the getNama call when the fragment is loaded
        // throws.
        menu = getIntent().getParcelableExtra("menu");
        fragmentContainer = findViewById(R.id.fragment_container_item);
        //Apply toolbar style
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        Fragment fragment = new NominalProductFragment();
        Bundle args = new Bundle();
        // The fragment receives the menu through its arguments under the "menu" key, not through a
        // field or setter.
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        loadFragment(fragment, menu.getNama());
    }
    @Override
    public void onPinResult(PinResult result) {
        // The controller exists only after a payment method has been picked; a PIN result that
        // arrives earlier is ignored.
        if (transaction != null) {
            transaction.processPayment(result, (r, sn, time, id, produk, operator) -> {
                if (r != 2) finish();
            });
        }
    }

    @Override
    public void onNominalSelected(String phoneNumber, ProductModel product, OperatorModel operator) {
        PurchaseFlow<ProductModel> flow = new PurchaseFlow<>(product, operator, this,
                selectedMethod -> {
                    // The phone number, product and operator come from the list screen's
                    // selection, and the menu comes from this activity's intent.
                    transaction = new TransactionController(phoneNumber, product, menu, selectedMethod, 1,0, 0,this);
                    transaction.showPinDialog();
                }
        );
        flow.showPaymentMethodDialog();
    }
}
