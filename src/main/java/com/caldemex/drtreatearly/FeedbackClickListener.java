/*
 * Handles Send in the feedback dialog: for non-empty text it starts a background thread running
 * FeedbackSubmitTask and shows the thank_you toast at once, without waiting for the upload.
 */
package com.caldemex.drtreatearly;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

class FeedbackClickListener implements DialogInterface.OnClickListener {
    final AppUtils appUtils;
    final EditText editText;
    final Context context;

    FeedbackClickListener(AppUtils appUtils, EditText editText, Context context) {
        this.appUtils = appUtils;
        this.editText = editText;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int id) {
        String msg = editText.getText().toString();
        // Empty input only lets the dialog close; nothing is uploaded or logged.
        if (!msg.isEmpty()) {
            Thread t = new Thread(new FeedbackSubmitTask(this, msg));
            t.start();
            // Show thank you to the user
            Toast.makeText(context, R.string.thank_you, Toast.LENGTH_SHORT).show();
            Log.i(SplashActivity.logTag, "User has sent feedback " + msg);
        }
    }
}
