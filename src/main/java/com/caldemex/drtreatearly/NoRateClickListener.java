/*
 * Handles the rating dialog's No by logging and dismissing.
 */
package com.caldemex.drtreatearly;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * No in the rating dialog: closes it without rating.
 */
class NoRateClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final AboutActivity activity;

    NoRateClickListener(Context context, AboutActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        Log.i(SplashActivity.logTag, "User does not want to rate");
        // Dismissing fires AboutDismissListener, so No also ends the about screen, only without
        // opening the Play Store.
        dialog.dismiss();
    }
}
