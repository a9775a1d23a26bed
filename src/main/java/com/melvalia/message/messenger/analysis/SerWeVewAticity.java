/*
 * Opens a full-screen WebView with JavaScript on, at the address passed in the name extra.
 */
package com.melvalia.message.messenger.analysis;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvalia.message.messenger.analysis.base.BaseActivity;

/**
 * Loads the address in the "name" extra. The WebViewClient keeps the site's links in this view.
 */
public class SerWeVewAticity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // getStringExtra returns null when the extra is absent, so the caller must always set it.
        webView.loadUrl(getIntent().getStringExtra("name"));
    }
}
