/*
 * Handles Send in the feature-request dialog. It reads the typed text at click time and ignores it
 * when empty. Otherwise it starts a new thread running FeatureUploadTask with the text and thanks
 * the user with a toast.
 */
package com.caldemex.drtreatearly;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

class FeatureRequestClickListener implements DialogInterface.OnClickListener {
    final AppUtils appUtils;
    final EditText editText;
    final Context context;

    FeatureRequestClickListener(AppUtils appUtils, EditText editText, Context context) {
        this.appUtils = appUtils;
        this.editText = editText;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int id) {
        String msg = editText.getText().toString();
        // Text made only of whitespace is not empty and still goes through.
        if (msg == null || msg.isEmpty())
            return;

        // The upload runs off the UI thread; the toast and the log entry follow at once, without
        // waiting for it to finish or succeed.
        Thread t = new Thread(new FeatureUploadTask(this, msg));
        t.start();

        // Show thank you to the user
        Toast.makeText(context, "The next release will have this :)", Toast.LENGTH_SHORT).show();
        Log.i(SplashActivity.logTag, "User has requested feature " + msg);
    }
}
