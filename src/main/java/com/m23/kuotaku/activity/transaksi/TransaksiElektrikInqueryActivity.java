/*
 * Runs a two-stage purchase. First comes a number entry screen, then an inquiry that runs without
 * asking for a PIN, then product choice, payment method and PIN, and finally a bill screen.
 * onSubmit stores the number and runs the inquiry, and its callback stores the operator and pushes
 * the token inquiry screen. onProductSelected reuses that operator, builds a fresh
 * TransactionController once a method is picked and opens the PIN dialog. The fields phoneNumber,
 * operator, product and transaction carry state between these steps, so the steps must run in that
 * order.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.utils.ThemeColors;

import pin.PinResult;

import base.BaseActivity;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import app.auth.PinConfirmFragment;

import app.transaksi.BillFragment;
import app.transaksi.NomorPpobFragment;
import app.transaksi.TokenInquiryFragment;

import com.m23.kuotaku.app.listeners.PaymentListener;

public class TransaksiElektrikInqueryActivity extends BaseActivity
        implements
        NomorPpobFragment.OnNomorSubmitListener,
        TokenInquiryFragment.ProductSelectListener,
        PaymentListener {

    /**
     * Replaced twice per purchase: first by the inquiry controller in onSubmit, then by the
     * payment controller built after a method is chosen. onPinResult acts on whichever was set
     * last.
     */
    public TransactionController transaction;
    public String phoneNumber;
    public ProductModel product;
    public OperatorModel operator;
    public KategoriMenuModel menu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_elektrik_pilih_produk);
        // Terapkan warna status bar
        ThemeColors.applyActivityStatusBar(this);
        toolbar = findViewById(R.id.topAppBar);
        // The launching intent must carry a "menu" extra, or the getNama call below throws.
        menu = getIntent().getParcelableExtra("menu");
        fragmentContainer = findViewById(R.id.fragment_container_item);
        //Apply toolbar style
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        String nama = menu.getNama(), imgUrl = menu.getImgurl();
        NomorPpobFragment fragment = NomorPpobFragment.newInstance(menu, nama, imgUrl);
        fragment.submitListener = this;
        loadFragment(fragment, menu.getNama());
    }

    @Override
    public void onProductSelected(ProductModel product) {
        this.product = product;
        PurchaseFlow<ProductModel> flow = new PurchaseFlow<>(product, operator, this,
                selectedMethod -> {
                    // This controller overwrites the inquiry one, so the PIN answer handled in
                    // onPinResult is applied to this payment and not to the inquiry.
                    transaction = new TransactionController(phoneNumber, this.product, menu, selectedMethod, 1,3, 0, this);
                    transaction.enabled = false;
                    PinConfirmFragment pinFragment = new PinConfirmFragment();
                    // The PIN result comes back through onPinResult.
                    pinFragment.pinListener = this;
                    FragmentTransaction fragmentTransaction =
                            ((AppCompatActivity) transaction.context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    pinFragment.show(fragmentTransaction, "pin");
                }
        );
        flow.showPaymentMethodDialog();
    }

    @Override
    public void onSubmit(String number) {
        phoneNumber = number;
        // When the availability check fails, the method returns before any inquiry is made, with
        // only phoneNumber changed.
        boolean available = PurchaseFlow.checkAvailability(this, null);
        if (!available) return;
        transaction = new TransactionController(number, menu.getProduk(), menu, null, 5,0, 0, this);
        // The inquiry runs by handing processPayment a ready-made PinResult(1) instead of
        // prompting the user. Only a callback value of 1 pushes the token screen, and this
        // callback is the only place operator is set.
        transaction.processPayment(new PinResult(1), (result, sn, price, code, product, operator) -> {
            if (result == 1) {
                this.operator = operator;
                TokenInquiryFragment fragment =
                        TokenInquiryFragment.newInstance(
                                number,
                                sn,
                                this.menu.getOperators().get(0),
                                this.menu
                        );
                fragment.listener = this;
                pushFragment(fragment, menu.getNama());
            }
        });
    }

    @Override
    public void onPinResult(PinResult result) {
        if (transaction != null) {
            transaction.processPayment(result, (r, sn, price, code, product, operator) -> {
                if (r == 1) {
                    // The bill takes its product code from the product stored in
                    // onProductSelected, so that selection must happen before a PIN result
                    // arrives.
                    BillFragment fragment = BillFragment.newInstance(
                            phoneNumber,
                            sn,
                            price,
                            code,
                            menu.getNama(),
                            this.product.getKodepproduk()
                    );
                    pushFragment(fragment, menu.getNama());
                }
            });
        }
    }
}
