/*
 * Shows the privacy policy page in a WebView under a themed toolbar, loaded from Tools.getbase()
 * plus "privacy". After each page finishes, a script replaces the first "<appname>" in the body
 * HTML with the app name string. Back steps through web history before leaving the screen.
 */
package com.m23.kuotaku.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.utils.Tools;

import web.WebChromeClientImpl;

public class PrivacyActivity extends AppCompatActivity{

    public MaterialToolbar toolbar;
    public WebView webView;
    public WebSettings webSettings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        toolbar = findViewById(R.id.topAppBar);
        webView = findViewById(R.id.webview);

        toolbar.setTitle(getString(R.string.privacy_policy));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // JavaScript's replace with a string pattern swaps only the first match; the
                // script runs only because JavaScript is enabled below before loadUrl.
                view.loadUrl("javascript:(function(){" +
                    "document.body.innerHTML = document.body.innerHTML.replace('<appname>', " +
                    "'" + getString(R.string.app_name) + "')})()");
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClientImpl(this));

        webSettings = webView.getSettings();
        // Must be on before the first load, since both the page and the injected script depend on
        // it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        Tools tools = new Tools();
        webView.loadUrl(tools.getbase() + "privacy");
    }

    @Override
    public final void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
