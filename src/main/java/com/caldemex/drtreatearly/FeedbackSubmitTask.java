/*
 * Uploads one feedback text to Dropbox on whichever thread runs it, writing it to
 * /<deviceId>/feedback.txt.
 */
package com.caldemex.drtreatearly;

import java.io.ByteArrayInputStream;

class FeedbackSubmitTask implements Runnable {
    final FeedbackClickListener owner;
    final String text;

    FeedbackSubmitTask(FeedbackClickListener owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void run() {
        // getBytes uses the platform default charset, so for non-ASCII text the byte count passed
        // below can exceed the character count.
        byte[] encodedText = text.getBytes();
        ByteArrayInputStream stream = new ByteArrayInputStream(encodedText);
        DropboxManager.getInstance().uploadFile("/" + SplashActivity.deviceId + "/feedback.txt", stream, encodedText.length, false);
    }
}
