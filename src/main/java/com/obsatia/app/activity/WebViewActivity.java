/*
 * Shows the "url" extra in a WebView, titled by the "title" extra when it is present, with
 * JavaScript and DOM storage on and file access off. http and https links load in place, and any
 * other scheme goes to utils.openUrl. Back walks the WebView history and finishes the activity at
 * its start.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import id.te.emmcreload.R;

public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webviewne);

        Intent getData = getIntent();
        String title = getData.getStringExtra("title");
        // Without a title extra, the default activity title stays.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // only http(s) links stay inside the WebView
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    utils.openUrl(url);
                    // Returning true keeps the WebView from trying to load the non-http URL
                    // itself.
                    return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(getData.getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Loading is stopped first, then back either steps through the history or finishes.
            webView.stopLoading();
            if(webView.canGoBack()){
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
