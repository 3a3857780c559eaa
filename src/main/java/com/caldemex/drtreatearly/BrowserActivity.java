/*
 * Shows the page whose URL arrives in the "WEB_PAGE" intent extra inside a WebView.
 * BrowserChromeClient drives the progress bar, BrowserWebViewClient handles page loading, and a
 * LogUploadTask runs on its own background thread. The menu can go home to MainActivity, which
 * finishes this screen, or hand the same URL to an outside app through ACTION_VIEW.
 */
package com.caldemex.drtreatearly;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class BrowserActivity extends android.support.v7.app.AppCompatActivity {
    String url;
    Context context;
    BrowserActivity browserActivity;
    InterstitialAdManager adManager;
    AppUtils appUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        appUtils = AppUtils.getInstance();
        appUtils.setTitleView(this);
        context = getApplicationContext();
        browserActivity = this;

        Bundle bundle = getIntent().getExtras();
        appUtils.ensureNotNull(bundle);

        // url is kept in a field so that the open-in-browser menu item can reuse it later.
        url = bundle.getString("WEB_PAGE");
        appUtils.ensureNotNull(url);

        //Instantiate AdManager if not already instantiated
        if (adManager == null)
            adManager = new InterstitialAdManager(getApplicationContext());

        WebView lifestyleWebView = findViewById(R.id.webView);
        lifestyleWebView.loadUrl(url);

        // A plain new Thread is started on every creation, so recreating this activity starts
        // another upload.
        new Thread(new LogUploadTask(this)).start();

        ProgressBar progressBar = findViewById(R.id.progressBar);
        lifestyleWebView.setWebChromeClient(new BrowserChromeClient(this, progressBar));
        lifestyleWebView.setWebViewClient(new BrowserWebViewClient(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Home starts MainActivity and finishes this screen, then breaks out to return the
            // superclass result rather than true.
            case R.id.homeButton:
                Intent mainActivityIntent = new Intent(this, MainActivity.class);
                startActivity(mainActivityIntent);
                finish();
                break;

            case R.id.open_in_browser:
                // This opens the URL that was first passed in, not any page the user has since
                // navigated to inside the WebView.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
