/*
 * Buys a Digipos product for a phone number that comes either from the launching intent or from a
 * number-input screen. When both the "nomor" and "products" extras are present, the product list
 * opens at once; otherwise NumberInputFragment collects the number and onNumberConfirmed pushes
 * the product picker. Picking an item opens the payment-method dialog, builds a
 * TransactionController for nomorTujuan and shows the PIN dialog. onPinResult then forwards the
 * PIN to that controller and finishes unless the status is 2.
 */
package com.m23.kuotaku.activity.transaksi;

import android.content.Intent;
import android.os.Bundle;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.digipos.DigiposProdukModel;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import base.BaseActivity;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.transaksi.NumberInputFragment;
import app.transaksi.PilihProdukDigiposFragment;

import pin.PinResult;

import com.m23.kuotaku.app.listeners.DigiposSelectListener;
import com.m23.kuotaku.app.listeners.PaymentListener;

import dialog.SimpleAlertDialog;

import com.m23.kuotaku.app.core.AppContainer;

public class TransaksiDigiposActivity extends BaseActivity implements NumberInputFragment.NumberConfirmListener, DigiposSelectListener, PaymentListener {

    /**
     * Set from the "menu" intent extra; in onItemSelected, its type decides which code is sent as
     * the product id and which as the customer id.
     */
    public KategoriMenuModel menuKategori;

    /**
     * Rebuilt on each item pick; onPinResult ignores a PIN result while this is null.
     */
    public TransactionController transaksiRequest;
    /**
     * Comes from the "nomor" extra or from onNumberConfirmed; onItemSelected reads it only once a
     * payment method is chosen.
     */
    public String nomorTujuan;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_digipos);

        ThemeColors.applyActivityStatusBar(this);

        menuKategori = getIntent().getParcelableExtra("menu");

        fragmentContainer = findViewById(R.id.fragment_container);
        toolbar = findViewById(R.id.topAppBar);

        ThemeColors.applyToolbarStyle(this, toolbar);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        AppContainer.getInstance(this);

        Intent startIntent = getIntent();
        // Both extras must be present; if only one of them is there, the activity falls back to
        // number input.
        if (startIntent.hasExtra("nomor") && startIntent.hasExtra("products")) {
            nomorTujuan = startIntent.getExtras().getString("nomor");

            ArrayList<DigiposProdukModel> productList = startIntent.getExtras().getParcelableArrayList("products");

            PilihProdukDigiposFragment produkFragment = new PilihProdukDigiposFragment();
            Bundle args = new Bundle();
            // The preloaded list is stored under "produks", a key the number-input path never
            // sets, so there the picker's arguments carry no list.
            args.putParcelableArrayList("produks", productList);
            args.putString("nomor", nomorTujuan);
            args.putParcelable("menu", this.menuKategori);
            produkFragment.setArguments(args);
            loadFragment(produkFragment, getString(R.string.paket_terbaik));

        } else {
            NumberInputFragment numberFragment = NumberInputFragment.newInstance(menuKategori, menuKategori.getNama());
            numberFragment.directInput = Boolean.TRUE;
            loadFragment(numberFragment, menuKategori.getNama() );
        }

    }

    @Override
    public final void onNumberConfirmed(String number, ArrayList<OperatorModel> operators) {
        PilihProdukDigiposFragment fragment = new PilihProdukDigiposFragment();
        Bundle args = new Bundle();
        args.putString("nomor", number);
        args.putParcelable("menu", this.menuKategori);
        fragment.setArguments(args);
        // Kept so onItemSelected can build the transaction for this number.
        nomorTujuan = number;
        pushFragment(fragment, menuKategori.getNama());
    }

    @Override
    public final void onPinResult(PinResult pinResult) {
        if (transaksiRequest != null) {
            transaksiRequest.processPayment(pinResult, (status, message, balance, trxId, product, operator) -> {
                // Status 2 keeps the activity open; every other status closes it.
                if (status != 2)
                    finish();

            });
        }
    }

    @Override
    public final void onItemSelected(DigiposProdukModel product) {

        PurchaseFlow<DigiposProdukModel> transactionFlow = new PurchaseFlow<>(product, OperatorModel.newDigiposOperator(this), this,
                pMethod -> {

                    // Checked only after the payment method is picked, so the user sees the method
                    // dialog before the not-available alert, and no controller is built.
                    if (product.getKodeproduk() == null) {
                        new SimpleAlertDialog(this, R.drawable.alert_image, getString(R.string.produk_tidak_tersedia), getString(R.string.produk_belum_tersedia));
                        return;
                    }

                    // By default, both the customer id and the product id are the item's code. For
                    // a menu of type 25, the menu's product code becomes the product id and the
                    // item's code becomes the customer id. For example, item code X under a
                    // type-25 menu with product P sends productId P, customerId X and type 25.
                    int type = 23;
                    String customerId = product.getKodeproduk(), productId = product.getKodeproduk();

                    if (this.menuKategori.getType() == 25) {
                        type = 25;
                        productId = menuKategori.getProduk();
                        customerId = product.getKodeproduk();
                    }

                    transaksiRequest = new TransactionController(nomorTujuan, productId, menuKategori, pMethod, 1, type, 0, this);
                    // customerId is set after construction and before showPinDialog, so it is
                    // already in place when the PIN comes back through onPinResult.
                    transaksiRequest.customerId = customerId;
                    transaksiRequest.showPinDialog();
                });

        transactionFlow.showPaymentMethodDialog();
    }
}
