/*
 * Runs an operator-first purchase. The user picks an operator, then a fragment that returns the
 * number and product together. That starts an inquiry transaction, which shows the inquiry screen
 * or a failure alert. The payment-method dialog, PIN dialog and bill screen follow. It uses the
 * same layout as the number-first flow. Public fields carry state between callbacks:
 * onProductSelected fills targetNumber, selectedProduct and selectedOperator, onPay reads them,
 * and onPinResult uses the controller onPay created.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;
import android.view.View;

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

import dialog.SimpleAlertDialog;

import app.transaksi.BillFragment;
import app.transaksi.InquiryFragment;
import app.transaksi.NomorPilihProdukFragment;
import app.transaksi.PilihOperatorFragment;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import pin.PinResult;

public class TransaksiPpobPilihOperatorActivity extends BaseActivity implements PilihOperatorFragment.OnOperatorSelectedListener, NomorPilihProdukFragment.OnProductSelectedListener, InquiryFragment.InquiryActionListener, PaymentListener {

    /**
     * Holds the InquiryFragment pushed after a successful inquiry; it is a different object from
     * the local PilihOperatorFragment of the same name in onCreate.
     */
    public InquiryFragment operatorFragment;

    /**
     * Holds the BillFragment pushed after a payment with status 1.
     */
    public BillFragment productDetailFragment;
    /**
     * Set in onProductSelected from the fragment's value, after the availability check passes.
     */
    public String targetNumber;


    /**
     * Written only in onProductSelected and its inquiry callback, not in onOperatorSelected.
     */
    public OperatorModel selectedOperator;
    public ProductModel selectedProduct;


    public KategoriMenuModel menuCategory;
    /**
     * Null until onProductSelected passes the availability check, which is why onPinResult checks
     * it.
     */
    public TransactionController pendingTransaction;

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
                TransaksiPpobPilihOperatorActivity.super.onBackPressed();
            }
        });
        // This local variable shadows the operatorFragment field; the field is never set here.
        PilihOperatorFragment operatorFragment = PilihOperatorFragment.newInstance( menuCategory );
        // The listener is assigned directly, so an operator pick reaches onOperatorSelected.
        operatorFragment.listener = this;
        loadFragment(operatorFragment, menuCategory.getNama());

        AppContainer.getInstance( this );
    }

    /**
     * Only builds the next screen; the operator is not stored in selectedOperator here. The pushed
     * screen is titled with the operator's name rather than the menu name.
     */
    @Override
    public void onOperatorSelected( OperatorModel operator )
    {

        NomorPilihProdukFragment fragment = NomorPilihProdukFragment.newInstanceWithOperator( operator, menuCategory );
        // The operator was already picked on the previous screen; the next fragment lists all its
        // products, with the search filter off.
        fragment.enableFilter = false;
        pushFragment( fragment, operator.getOperatornama() );
    }

    @Override
    public void onPinResult(PinResult result) {
        // Without a controller from onPay or onProductSelected, the PIN result is dropped.
        if ( pendingTransaction != null ) {
            pendingTransaction.processPayment( result, new TransactionCallback() {
                @Override
                public void onResult( int status, String txnId, String message, String timestamp, ProductModel product, OperatorModel operator) {
                    if ( status == 1 ) {
                        // The bill uses selectedProduct's code, which the inquiry callback may
                        // have replaced with the product it returned.
                        productDetailFragment = BillFragment.newInstance( targetNumber, txnId, message, timestamp, menuCategory.getNama(), selectedProduct.getKodepproduk() );
                        pushFragment( productDetailFragment, menuCategory.getNama() );
                    }
                }
            });
        }
    }

    @Override
    public void onBack() {
        super.onBackPressed();
    }

    /**
     * Confirming a method builds a mode-6 controller that replaces the inquiry one and opens the
     * PIN dialog; its result comes back through onPinResult.
     */
    @Override
    public void onPay() {
        PurchaseFlow<ProductModel> purchaseFlow = new PurchaseFlow<>( selectedProduct, selectedOperator, this, new PaymentMethodCallback() {
            @Override
            public void onPaymentConfirmed(PaymentMethodModel selectedMethod ) {
                // User selected payment method, now create transaction controller
                pendingTransaction = new TransactionController( targetNumber, selectedProduct,
                        menuCategory, selectedMethod, 6,
                        0, 0, TransaksiPpobPilihOperatorActivity.this );
                        // enabled is cleared before the PIN dialog opens.
                        pendingTransaction.enabled = false;
                pendingTransaction.showPinDialog();

            }
        } );
        purchaseFlow.showPaymentMethodDialog();
    }

    /**
     * The parameters share the fields' names, hence this. on assignment. The availability check
     * comes first, so a rejected product leaves the earlier fields untouched. The inquiry
     * controller runs at once with new PinResult(1) and mode 5, so no PIN is asked.
     */
    @Override
    public void onProductSelected( String targetNumber, ProductModel selectedProduct, OperatorModel selectedOperator )
    {
        if ( !PurchaseFlow.checkAvailability( TransaksiPpobPilihOperatorActivity.this, selectedProduct) ) return;
        this.selectedProduct = selectedProduct;
        this.selectedOperator = selectedOperator;
        this.targetNumber = targetNumber;

        pendingTransaction = new TransactionController( targetNumber, selectedProduct, menuCategory, null, 5, 0, 0, this );
        pendingTransaction.processPayment( new PinResult( 1 ), new TransactionCallback() {
            @Override
            public void onResult( int status, String txnId, String message, String timestamp, ProductModel product, OperatorModel operator) {
                if ( status == 1 ) {
                    // The qualified this is needed because, inside the callback, the unqualified
                    // names refer to onProductSelected's parameters, not the fields.
                    TransaksiPpobPilihOperatorActivity.this.selectedProduct = product;
                    TransaksiPpobPilihOperatorActivity.this.selectedOperator = operator;

                    // targetNumber here is the method parameter, which holds the same value just
                    // stored in the field.
                    operatorFragment = InquiryFragment.newInstance( targetNumber, txnId,
                            message, timestamp, menuCategory.getNama() );
                    pushFragment( operatorFragment, menuCategory.getNama() );


                } else {
                    // Any status other than 1 builds an alert titled "Transaksi Gagal", with the
                    // txnId string as its body text.
                    new SimpleAlertDialog(
                        TransaksiPpobPilihOperatorActivity.this,
                        R.drawable.alert_image,
                        "Transaksi Gagal",
                        txnId);
                }
            }
        } );


    }

}
