/*
 * Opens the web address of a menu item passed as the "menu" extra in a WebView with JavaScript and
 * DOM storage on, and titles the toolbar with the item's name. Back first steps through the page
 * history and only leaves the activity when there is none; the toolbar's navigation button leaves
 * at once.
 */
package com.m23.kuotaku.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.utils.ThemeColors;

import web.WebChromeClientImpl;

public class WebviewActivity extends AppCompatActivity {
    public WebView webView;
    public WebSettings webSettings;
    public WebViewClient webClient;
    public KategoriMenuModel menu;
    public MaterialToolbar toolbar;

    public WebviewActivity() {
        // Built in the constructor so the same client instance is ready to attach in onCreate.
        webClient=new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                // The error is shown as a toast, then handling falls to the default WebViewClient,
                // which cancels the load.
                Toast.makeText(WebviewActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                super.onReceivedSslError(view, handler, error);
            }

        };
    }

    @Override
    public void onBackPressed() {


        // While there is page history, back goes to the previous page instead of closing the
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        toolbar = findViewById(R.id.topAppBar);
        webView=findViewById(R.id.webview);
        String currentUrl;
        if (getIntent().hasExtra("menu")) {
            menu = getIntent().getParcelableExtra("menu");
        } else {
            // Without a menu item there is no address; the early return skips setting the title
            // and loading.
            finish();
            return;
        }

        //judul
        toolbar.setTitle(menu.getNama());

        currentUrl = menu.getWeburl();

        //tombol back dari activity
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        webSettings = webView.getSettings();
        // JavaScript and DOM storage are switched on before loadUrl, so the first page already
        // runs with them.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.loadUrl(currentUrl);


    }
}
