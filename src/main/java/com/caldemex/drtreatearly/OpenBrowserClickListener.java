/*
 * Starts BrowserActivity with the clicked link's hint text as its WEB_PAGE extra.
 */
package com.caldemex.drtreatearly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * A result card's read-more link: its hint holds the page, which BrowserActivity opens.
 */
class OpenBrowserClickListener implements View.OnClickListener {

    final Context context;
    final Activity activity;

    OpenBrowserClickListener(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent browserIntent = new Intent(context, BrowserActivity.class);
        // The view must be a TextView with a hint set; the hint, not the shown text, carries the
        // address, so a missing hint throws here.
        browserIntent.putExtra("WEB_PAGE", ((TextView) v).getHint().toString());
        activity.startActivity(browserIntent);
    }
}
