/*
 * Mirrors the WebView's load progress, from 0 to 100, in the ProgressBar that BrowserActivity
 * passes in.
 */
package com.caldemex.drtreatearly;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the page's loading progress in the bar and hides the bar once the page is complete.
 */
class BrowserChromeClient extends WebChromeClient {

    final BrowserActivity activity;
    final ProgressBar progressBar;

    BrowserChromeClient(BrowserActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // Any value under 100 shows the bar again, so each new page load brings it back; at
        // exactly 100 GONE also frees its layout space.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
