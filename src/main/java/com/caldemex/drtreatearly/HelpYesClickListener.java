/*
 * Records a did_we_help_yes analytics event with no parameters and shows the thank_you string as a
 * short toast, as AboutIntroReminderTest checks.
 */
package com.caldemex.drtreatearly;

import android.view.View;
import android.widget.Toast;

/**
 * The "did we help?" snackbar's Yes: logs the answer and thanks the user.
 */
class HelpYesClickListener implements View.OnClickListener {

    final AboutActivity activity;

    HelpYesClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.analytics.logEvent("did_we_help_yes", null);
        Toast.makeText(activity, R.string.thank_you, Toast.LENGTH_SHORT).show();
    }
}
