/*
 * Uploads one feature request's text to featureRequest.txt in the device's folder, blocking on the
 * network in whatever thread runs it.
 */
package com.caldemex.drtreatearly;

import java.io.ByteArrayInputStream;

class FeatureUploadTask implements Runnable {
    final FeatureRequestClickListener owner;
    final String text;

    FeatureUploadTask(FeatureRequestClickListener owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    /**
     * Like FeedbackSubmitTask, under the device's folder; an earlier request is kept and the new
     * one renamed.
     */
    public void run() {
        byte[] encodedText = text.getBytes();
        ByteArrayInputStream stream = new ByteArrayInputStream(encodedText);
        // Passes the byte count, not the character count, because the upload declares exactly that
        // length.
        DropboxManager.getInstance().uploadFile("/" + SplashActivity.deviceId + "/featureRequest.txt", stream, encodedText.length, false);
    }
}
