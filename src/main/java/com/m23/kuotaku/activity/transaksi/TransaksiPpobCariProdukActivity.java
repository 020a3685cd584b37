/*
 * Runs a product-search purchase. The user first picks a product and operator from a search
 * fragment and then enters a number. The number runs an inquiry transaction, after which come a
 * payment-method dialog, a PIN dialog and, on success, the bill screen. Unlike the number-first
 * flow, the controllers get the ProductModel itself, and the availability check is made against
 * the chosen product. selectedProduct, selectedOperator, targetNumber and pendingTransaction are
 * public fields that carry each step's result to the next callback.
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

import app.transaksi.BillFragment;
import app.transaksi.CariProdukFragment;
import app.transaksi.InquiryFragment;
import app.transaksi.NomorProdukFragment;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import pin.PinResult;

public class TransaksiPpobCariProdukActivity extends BaseActivity implements InquiryFragment.InquiryActionListener, CariProdukFragment.OnProductSelectedListener, NomorProdukFragment.NomorListener, PaymentListener
{
    /**
     * Holds the InquiryFragment pushed after an inquiry with status 1.
     */
    public InquiryFragment operatorFragment;
    /**
     * Holds the BillFragment pushed after a payment with status 1.
     */
    public BillFragment productDetailFragment;
    /**
     * Set first by onProductSelected, then replaced by the product returned from the inquiry, so
     * onPay and the bill code use the inquiry's version.
     */
    public ProductModel selectedProduct;
    public String targetNumber;
    public OperatorModel selectedOperator;

    public TransactionController pendingTransaction;
    public KategoriMenuModel menuCategory;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_transaksi_ppob_cari_produk );
        ThemeColors.applyActivityStatusBar(this);
        menuCategory = getIntent().getParcelableExtra( "menu" );
        //init widget
        fragmentContainer = findViewById( R.id.fragment_container );
        toolbar = findViewById(R.id.topAppBar);
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransaksiPpobCariProdukActivity.super.onBackPressed();
            }
        });

        // The fragment gets the menu through arguments, and its listener field is set directly so
        // a selection reaches onProductSelected.
        CariProdukFragment operators = new CariProdukFragment();
        Bundle args = new Bundle();
        args.putParcelable( "menu", menuCategory );
        operators.setArguments( args );
        operators.listener = this;
        loadFragment( operators, menuCategory.getNama());

        AppContainer.getInstance( this );
    }

    /**
     * Stores the choice before pushing the number screen, because onNumberSubmitted checks
     * availability against selectedProduct. The product goes under the key "operators" and the
     * operator under "operator".
     */
    @Override
    public void onProductSelected( ProductModel selected, OperatorModel operator )
    {
        this.selectedProduct = selected;
        this.selectedOperator = operator;
        NomorProdukFragment nomorProdukFragment = new NomorProdukFragment();
        Bundle args = new Bundle();
        args.putParcelable( "menu", menuCategory );
        args.putParcelable( "operator", operator );
        args.putParcelable( "operators", selected );
        nomorProdukFragment.setArguments( args );
        pushFragment( nomorProdukFragment, menuCategory.getNama());
    }

    /**
     * The inquiry controller gets the selected product, no payment method and the numbers 5, 0, 0,
     * and it runs at once with new PinResult(1), so no PIN is asked. A failed availability check
     * returns before targetNumber changes.
     */
    @Override
    public void onNumberSubmitted( String number )
    {
        if ( !PurchaseFlow.checkAvailability( TransaksiPpobCariProdukActivity.this, selectedProduct) ) return;
        this.targetNumber = number;
        pendingTransaction = new TransactionController( number, selectedProduct, menuCategory, null, 5, 0,0, this );
        pendingTransaction.processPayment( new PinResult( 1 ), new TransactionCallback() {
            @Override
            public void onResult( int status, String txnId, String message, String timestamp, ProductModel product, OperatorModel operator) {
                // Only status 1 pushes the inquiry screen; other statuses leave the number screen
                // with no message from this method.
                if ( status == 1 ) {
                    selectedProduct = product;
                    selectedOperator = operator;

                    operatorFragment = InquiryFragment.newInstance( number, txnId,
                            message, timestamp, menuCategory.getNama() );

                    pushFragment( operatorFragment, menuCategory.getNama() );
                }
            }
        } );
    }

    @Override
    public void onPinResult(PinResult result) {
        // pendingTransaction stays null until a number has been submitted, and without it the PIN
        // result is dropped.
        if ( pendingTransaction != null ) {
            pendingTransaction.processPayment( result, new TransactionCallback() {
                @Override
                public void onResult( int status, String txnId, String message, String timestamp, ProductModel product, OperatorModel operator) {
                    if ( status == 1 ) {
                        // The product code comes from selectedProduct, which by now holds the
                        // product from the inquiry callback, not the one picked in the search.
                        productDetailFragment = BillFragment.newInstance( targetNumber, txnId, message, timestamp, menuCategory.getNama(), selectedProduct.getKodepproduk() );
                        pushFragment(productDetailFragment, menuCategory.getNama());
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
     * Shows the payment-method dialog for the inquiry's product and operator. Confirming a method
     * builds a mode-6 controller that replaces the inquiry one, then opens the PIN dialog, whose
     * result arrives in onPinResult.
     */
    @Override
    public void onPay() {
        PurchaseFlow<ProductModel> purchaseFlow = new PurchaseFlow<>( selectedProduct, selectedOperator, this, new PaymentMethodCallback() {
            @Override
            public void onPaymentConfirmed(PaymentMethodModel selectedMethod ) {
                // User selected payment method, now create transaction controller
                pendingTransaction = new TransactionController( targetNumber, selectedProduct,
                        menuCategory, selectedMethod, 6,
                        0,0, TransaksiPpobCariProdukActivity.this);
                // enabled is cleared before the PIN dialog opens.
                pendingTransaction.enabled = false;
                pendingTransaction.showPinDialog();

            }
        } );
        purchaseFlow.showPaymentMethodDialog();
    }
}
