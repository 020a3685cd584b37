/*
 * Runs a purchase of a product from a list, with two entry paths. When the intent carries both
 * "nomor" and "products", the product list opens at once; otherwise a number-input screen comes
 * first. Picking a product goes straight to the payment-method dialog, with no detail request.
 * Confirming a method builds a controller whose category depends on the menu type, then opens the
 * PIN dialog. onPinResult closes the activity on any status except 2.
 */
package com.m23.kuotaku.activity.transaksi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.objects.simple.SimpleProdukModel;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import base.BaseActivity;

import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.PaymentMethodCallback;
import com.m23.kuotaku.app.listeners.SimpleProdukListener;
import com.m23.kuotaku.app.listeners.TransactionCallback;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.SimpleAlertDialog;

import app.transaksi.NumberInputFragment;
import app.transaksi.PilihProdukSimpleFragment;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import pin.PinResult;

public class TransaksiSimpleActivity extends BaseActivity implements NumberInputFragment.NumberConfirmListener, SimpleProdukListener, PaymentListener {

    public KategoriMenuModel menuCategory;
    /**
     * Created only in onProdukSelected's payment callback, after a method is confirmed.
     */
    public TransactionController pendingTransaction;

    /**
     * Comes from the "nomor" extra or from onNumberConfirmed, and is passed to the controller.
     */
    public String targetNumber;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // It shares the layout used by the other list-based purchase activity.
        setContentView( R.layout.activity_transaksi_digipos );
        ThemeColors.applyActivityStatusBar(this);
        menuCategory = getIntent().getParcelableExtra( "menu" );
        fragmentContainer = findViewById( R.id.fragment_container );
        toolbar = findViewById(R.id.topAppBar);
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               TransaksiSimpleActivity.super.onBackPressed();
            }
        });
        AppContainer.getInstance( this );
        Intent intent = getIntent( );
        // Both extras are required; with only one of them the number-input screen opens.
        if ( intent.hasExtra( "nomor" ) && intent.hasExtra( "products" ) )
        {
            targetNumber = intent.getExtras( ).getString( "nomor" );
            ArrayList<SimpleProdukModel> produks = intent.getExtras( ).getParcelableArrayList( "products" );
            PilihProdukSimpleFragment p = new PilihProdukSimpleFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList( "produks", produks );
            args.putString( "nomor", targetNumber );
            args.putParcelable( "menu", menuCategory );
            p.setArguments( args );
            // The direct path is titled with the paket_terbaik string; the number path uses the
            // menu name.
            loadFragment( p, getString( R.string.paket_terbaik ) );
        } else
        {
            NumberInputFragment numberConfirmFragment = NumberInputFragment.newInstance( menuCategory, menuCategory.getNama() );
            // directInput is set on the instance before the fragment is loaded.
            numberConfirmFragment.directInput = true;
            loadFragment( numberConfirmFragment, menuCategory.getNama() );
        }

    }

    /**
     * The product fragment gets only the number and the menu, with no "produks" list, unlike the
     * direct-entry path.
     */
    @Override
    public void onNumberConfirmed( String number, ArrayList< OperatorModel > operators )
    {
        PilihProdukSimpleFragment p = new PilihProdukSimpleFragment();
        Bundle args = new Bundle();
        args.putString( "nomor", number );
        args.putParcelable( "menu", menuCategory );
        p.setArguments( args );
        // Stored because onProdukSelected builds the controller from targetNumber, not from the
        // fragment.
        targetNumber = number;
        pushFragment( p, menuCategory.getNama() );
    }

    @Override
    public void onPinResult(PinResult result) {
        // Without a controller created in onProdukSelected, the PIN result is ignored.
        if ( pendingTransaction != null ) {
            pendingTransaction.processPayment( result, new TransactionCallback() {
                @Override
                public void onResult( int status, String txnId, String message, String timestamp, ProductModel product, OperatorModel operator) {

                    // Every status other than 2 closes the activity, success included; status 2
                    // keeps it open.
                    if ( status != 2 ) {
                        finish();


                    }

                }
            });
        }
    }

    /**
     * The operator given to PurchaseFlow is always one built by OperatorModel.newDigiposOperator.
     */
    @Override
    public void onProdukSelected( SimpleProdukModel produk )
    {
        PurchaseFlow<SimpleProdukModel> purchaseFlow = new PurchaseFlow<>( produk,
                OperatorModel.newDigiposOperator( this ), this, new PaymentMethodCallback() {
            @Override
            public void onPaymentConfirmed(PaymentMethodModel selectedMethod ) {
                // A product without a code still reaches the payment-method dialog, and then only
                // gets the unavailable alert.
                if ( produk.getKodeproduk( ) != null )
                {
                    String productId = produk.getKodeproduk( );
                    String customerId = produk.getKodeproduk( );
                    int category;
                    // Example: with menu type 553, productId becomes the menu's produk, customerId
                    // keeps the product code and category is 553. Any other type gives category
                    // 555, with both ids equal to the product code.
                    if ( menuCategory.getType( ) == 553 )
                    {
                        productId = menuCategory.getProduk( );
                        customerId = produk.getKodeproduk( );
                        category = 553;
                    } else
                    {
                        category = 555;
                    }
                    // This controller is built with mode 1, the chosen category and the picked
                    // method; no inquiry runs first.
                    pendingTransaction = new TransactionController( targetNumber, productId, menuCategory, selectedMethod, 1, category, 0, TransaksiSimpleActivity.this );
                    // customerId is set after construction and before the PIN dialog opens.
                    pendingTransaction.customerId = customerId;
                    pendingTransaction.showPinDialog( );
                } else
                {
                    new SimpleAlertDialog( TransaksiSimpleActivity.this, R.drawable.alert_image, getString( R.string.produk_tidak_tersedia ), getString( R.string.produk_belum_tersedia ) );
                }
            }
        } );
        purchaseFlow.showPaymentMethodDialog();
    }

}
