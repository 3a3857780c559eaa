/*
 * Finishes AboutActivity in the dismiss callback, which runs after a button's click handler or
 * back has closed the dialog, so Yes can still start the Play Store first.
 */
package com.caldemex.drtreatearly;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Closing the rating dialog, by either answer or by back, leaves the about screen.
 */
class AboutDismissListener implements DialogInterface.OnDismissListener {

    final Context context;
    final AboutActivity activity;

    AboutDismissListener(Context context, AboutActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
