/*
 * Runs a bill-payment purchase in one activity, in four steps. A number-entry fragment comes
 * first. Submitting a number runs an inquiry transaction, which returns a product and operator and
 * shows an inquiry screen. Paying opens a payment-method dialog and then a PIN dialog, and a
 * successful payment pushes the bill screen. The callbacks share state through public fields:
 * targetNumber, selectedProduct and selectedOperator are written by onSubmit and read by onPay,
 * and pendingTransaction is replaced in onPay before onPinResult calls it. The code expects the
 * order onSubmit, onPay, onPinResult.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.utils.ThemeColors;

import base.BaseActivity;

import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.PaymentMethodCallback;
import com.m23.kuotaku.app.listeners.TransactionCallback;

import com.m23.kuotaku.app.core.AppContainer;

import app.transaksi.BillFragment;
import app.transaksi.InquiryFragment;
import app.transaksi.NomorPpobFragment;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import pin.PinResult;

public class TransaksiPpobActivity extends BaseActivity implements NomorPpobFragment.OnNomorSubmitListener, PaymentListener, InquiryFragment.InquiryActionListener
{

    /**
     * Number from the last submit that passed the availability check; onPay's controller and the
     * bill screen both reuse it.
     */
    public String targetNumber;
    /**
     * Filled only by an inquiry callback with status 1 and handed to PurchaseFlow in onPay, so it
     * is null until an inquiry succeeds.
     */
    public ProductModel selectedProduct;
    public OperatorModel selectedOperator;

    //transaction
    public TransactionController pendingTransaction;

    //frag

    public Fragment paymentFragment;
    /**
     * Holds the bill fragment pushed after a payment with status 1.
     */
    public Fragment confirmFragment;
    /**
     * Read from the "menu" intent extra in onCreate; its name titles every pushed screen and its
     * produk code goes to both controllers, so the activity needs that extra to start.
     */
    public KategoriMenuModel menuCategory;


    /**
     * Order matters here: the layout is set before findViewById, and menuCategory is read before
     * its name titles the first fragment.
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_transaksi_ppob );
        ThemeColors.applyActivityStatusBar(this);
        menuCategory = getIntent().getParcelableExtra( "menu" );
        fragmentContainer = findViewById( R.id.fragment_container );
        toolbar = findViewById(R.id.topAppBar);
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The qualified super call reaches the activity's inherited back handling from
                // inside the anonymous listener.
                TransaksiPpobActivity.super.onBackPressed();
            }
        });
        String title = menuCategory.getNama();
        String imgUrl = menuCategory.getImgurl();

        // loadFragment places the first screen, and later steps stack on it with pushFragment.
        loadFragment(NomorPpobFragment.newInstance(menuCategory, title, imgUrl), menuCategory.getNama());
        AppContainer.getInstance( this );
    }

    /**
     * The availability check gets no product here and returns early when it fails. The inquiry
     * controller takes the menu's produk code as a string, no payment method and the numbers 5, 0,
     * 0. processPayment then runs at once with new PinResult(1), so no PIN dialog is shown.
     */
    @Override
    public void onSubmit( String number )
    {
        if ( !PurchaseFlow.checkAvailability( TransaksiPpobActivity.this, null) ) return;
        this.targetNumber = number;

        pendingTransaction = new TransactionController( number, String.valueOf( menuCategory.getProduk() ), menuCategory, null, 5, 0, 0, this );
        pendingTransaction.processPayment( new PinResult( 1 ), new TransactionCallback() {
            @Override
            public void onResult( int status, String txnId, String message, String timestamp, ProductModel product, OperatorModel operator) {
                // Only status 1 moves on; any other status leaves the number screen in place with
                // no message from this method.
                if ( status == 1 ) {
                    selectedProduct = product;
                    selectedOperator = operator;

                    paymentFragment = InquiryFragment.newInstance( number, txnId,
                            message, timestamp, menuCategory.getNama() );
                    pushFragment( paymentFragment, menuCategory.getNama() );

                }
            }
        } );
    }

    /**
     * Statuses other than 1 do nothing here.
     */
    @Override
    public void onPinResult(PinResult result) {
        // This runs on the controller created in onPay. The bill screen is pushed only on
        // status 1.
        pendingTransaction.processPayment( result, new TransactionCallback() {
            @Override
            public void onResult( int status, String txnId, String message, String timestamp, ProductModel product, OperatorModel operator) {
                if ( status != 1 ) return;
                confirmFragment = BillFragment.newInstance( targetNumber, txnId, message,
                        timestamp, menuCategory.getNama(), menuCategory.getProduk() );

                pushFragment(confirmFragment, menuCategory.getNama());
            }
        });
    }

    /**
     * Back from the inquiry screen behaves like the system back.
     */
    @Override
    public void onBack() {
        super.onBackPressed();
    }

    /**
     * The PurchaseFlow uses the product and operator from the inquiry. Only after a method is
     * confirmed does a new controller, with mode 6 and that method, replace the inquiry one; the
     * PIN entered then comes back through onPinResult.
     */
    @Override
    public void onPay() {
        PurchaseFlow<ProductModel> purchaseFlow = new PurchaseFlow<>( selectedProduct, selectedOperator, this, new PaymentMethodCallback() {
            @Override
            public void onPaymentConfirmed(PaymentMethodModel selectedMethod ) {
                pendingTransaction = new TransactionController( targetNumber,
                        String.valueOf( menuCategory.getProduk() ),
                        menuCategory, selectedMethod,
                        6, 0, 1, TransaksiPpobActivity.this );

                // enabled is cleared before the PIN dialog opens.
                pendingTransaction.enabled = false;
                pendingTransaction.showPinDialog();

            }
        } );


        purchaseFlow.showPaymentMethodDialog();
    }
}
