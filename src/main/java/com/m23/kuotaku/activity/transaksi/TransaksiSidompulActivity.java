/*
 * Runs a purchase of a product from a list, with two entry paths. When the intent carries both
 * "nomor" and "products", the product list opens at once; otherwise a number-input screen comes
 * first. A picked product that has a code first gets its details from an AccountRequest behind a
 * loading dialog, and then goes to purchaseProduct. purchaseProduct opens the payment-method
 * dialog, builds a controller with category 443 or 444 and shows the PIN dialog. The PIN result is
 * handled in onPinResult, which closes the activity on any status but 2.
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
import com.m23.kuotaku.models.objects.sidompul.SidompulProdukModel;
import com.m23.kuotaku.models.responses.ProductListResponse;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;
import java.util.Locale;

import base.BaseActivity;

import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.PaymentMethodCallback;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.listeners.SidompulProdukListener;
import com.m23.kuotaku.app.listeners.TransactionCallback;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

import app.transaksi.NumberInputFragment;
import app.transaksi.PilihProdukSidompulFragment;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;

import pin.PinResult;

import app.network.request.AccountRequest;

public class TransaksiSidompulActivity extends BaseActivity implements NumberInputFragment.NumberConfirmListener, SidompulProdukListener, PaymentListener {

    public KategoriMenuModel menuCategory;
    /**
     * The request queue taken from AppContainer in onCreate.
     */
    public RequestQueue apiService;
    public TransactionController pendingTransaction;

    /**
     * Comes from the "nomor" extra or from onNumberConfirmed; purchaseProduct passes it to the
     * controller.
     */
    public String targetNumber;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_transaksi_digipos );
        ThemeColors.applyActivityStatusBar(this);
        menuCategory = getIntent().getParcelableExtra( "menu" );
        fragmentContainer = findViewById( R.id.fragment_container );
        toolbar = findViewById(R.id.topAppBar);
        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransaksiSidompulActivity.super.onBackPressed();
            }
        });
        AppContainer container = AppContainer.getInstance( this );
        // Kept for AccountRequest, which fetches product details in onProdukSelected.
        apiService = container.apiService;

        Intent intent = getIntent( );
        // Both extras must be present; an intent with only one of them takes the number-input
        // path.
        if ( intent.hasExtra( "nomor" ) && intent.hasExtra( "products" ) )
        {
            targetNumber = intent.getExtras( ).getString( "nomor" );
            // The intent's "products" list is passed on under the fragment key "produks", together
            // with the number and the menu.
            ArrayList<SidompulProdukModel> produks = intent.getExtras( ).getParcelableArrayList( "products" );
            PilihProdukSidompulFragment pilihProdukSidompulFragment = new PilihProdukSidompulFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList( "produks", produks );
            args.putString( "nomor", targetNumber );
            args.putParcelable( "menu", menuCategory );
            pilihProdukSidompulFragment.setArguments( args );
            // This path is titled with the paket_terbaik string, not the menu name.
            loadFragment( pilihProdukSidompulFragment, getString( R.string.paket_terbaik ) );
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
     * direct-entry path in onCreate.
     */
    @Override
    public void onNumberConfirmed( String number, ArrayList< OperatorModel > operators )
    {
        PilihProdukSidompulFragment pilihProdukSidompulFragment = new PilihProdukSidompulFragment();
        Bundle args = new Bundle();
        args.putString( "nomor", number );
        args.putParcelable( "menu", menuCategory );
        pilihProdukSidompulFragment.setArguments( args );
        targetNumber = number;
        pushFragment( pilihProdukSidompulFragment, menuCategory.getNama() );
    }

    @Override
    public void onPinResult(PinResult result) {
        if ( pendingTransaction != null ) {
            pendingTransaction.processPayment( result, new TransactionCallback() {
                @Override
                public void onResult( int status, String txnId, String message, String timestamp, ProductModel product, OperatorModel operator) {
                    // Every status other than 2 closes the activity, success included; status 2
                    // leaves it open.
                    if ( status != 2 ) {
                        finish();

                    }
                }
            });
        }
    }

    /**
     * Only products with a code trigger the detail request; others go straight to purchaseProduct.
     */
    @Override
    public void onProdukSelected( SidompulProdukModel produk )
    {
        if ( produk.getKodeproduk( ) != null )
        {
            // The dialog is dismissed in both the response and the error callback.
            LoadingDialog dialog = new LoadingDialog( this, R.drawable.ic_sand_clock, "Mengambil Produk", "Mohon Tunggu, Sedang Mengambil Detail Produk..." );
            new AccountRequest( produk.getKodeproduk( ), menuCategory.getType( ), menuCategory.getId( ), this, apiService, new ResponseCallback( )
            {
                @Override
                public void onResponse( JSONObject json )
                {
                    dialog.dismiss( );
                    try
                    {
                        ProductListResponse response = new ProductListResponse( json, TransaksiSidompulActivity.this );
                        // If the response parses but success is false, the dialog closes and no
                        // purchase starts.
                        if ( response.success )
                        {
                            // Benefits are attached before the purchase starts, so the payment
                            // flow receives the product with its benefits.
                            produk.setBenefits( response.items );
                            purchaseProduct( produk );
                        }
                    } catch ( Exception e )
                    {
                        // A response that fails to parse still goes on to the purchase, without
                        // benefits.
                        purchaseProduct( produk );
                    }
                }

                @Override
                public Boolean onError( VolleyError msg )
                {
                    dialog.dismiss( );
                    // A network error also goes on to the purchase, with the product unchanged.
                    purchaseProduct( produk );
                    return null;
                }
            } );
        } else
        {
            purchaseProduct( produk );
        }
    }

    /**
     * The operator passed to PurchaseFlow is always one built by OperatorModel.newDigiposOperator,
     * whatever the menu.
     */
    public void purchaseProduct( SidompulProdukModel produk )
    {
        PurchaseFlow<SidompulProdukModel> purchaseFlow = new PurchaseFlow<>( produk,
                OperatorModel.newDigiposOperator( this ), this, new PaymentMethodCallback() {
            @Override
            public void onPaymentConfirmed(PaymentMethodModel selectedMethod ) {
                // The code is checked again only after a method is picked, so a product without a
                // code reaches the payment-method dialog and then gets the unavailable alert.
                if ( produk.getKodeproduk( ) != null )
                {
                    String productId = produk.getKodeproduk( );
                    String customerId = produk.getKodeproduk( );
                    int category;
                    // Example: with kategori "cuanku", the upper-cased text is "CUANKU", so
                    // productId becomes the menu's produk, customerId keeps the product code and
                    // category is 443. Menu type 443 gives the same result for any kategori. All
                    // other cases give 444, with both ids equal to the product code. Locale.ROOT
                    // keeps the upper-casing independent of the device language.
                    if ( produk.getKategori( ).toUpperCase( Locale.ROOT ).equals( "CUANKU" ) || menuCategory.getType( ) == 443 )
                    {
                        productId = menuCategory.getProduk( );
                        customerId = produk.getKodeproduk( );
                        category = 443;
                    } else
                    {
                        category = 444;
                    }
                    // This controller is built with mode 1, the chosen category and the picked
                    // method; no inquiry runs first.
                    pendingTransaction = new TransactionController( targetNumber, productId, menuCategory, selectedMethod, 1, category, 0, TransaksiSidompulActivity.this );
                    // customerId is set after construction and before the PIN dialog opens.
                    pendingTransaction.customerId = customerId;
                    pendingTransaction.showPinDialog( );
                } else
                {
                    new SimpleAlertDialog( TransaksiSidompulActivity.this, R.drawable.alert_image, getString( R.string.produk_tidak_tersedia ), getString( R.string.produk_belum_tersedia ) );
                }
            }
        } );
        purchaseFlow.showPaymentMethodDialog();
    }
}
