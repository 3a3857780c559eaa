/*
 * Logs the click_menu_rate_app event and opens the app's Play Store page when Yes is pressed in
 * the about screen's rating dialog.
 */
package com.caldemex.drtreatearly;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes in the rating dialog that back shows on the about screen: opens the Play Store.
 */
class RateClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final AboutActivity activity;

    RateClickListener(Context context, AboutActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        activity.analytics.logEvent(context.getString(R.string.click_menu_rate_app), null);
        // After this the dialog dismisses, and AboutDismissListener then finishes the screen.
        AppUtils.getInstance().rateApp(context);
    }
}
