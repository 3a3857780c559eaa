/*
 * Keeps every followed link inside BrowserActivity's WebView by loading the address itself.
 */
package com.caldemex.drtreatearly;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens every link in the same WebView instead of an outside browser.
 */
class BrowserWebViewClient extends WebViewClient {

    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView the load is already handled, so it starts no second
        // load of its own.
        return true;
    }
}
