/*
 * Uploads a timestamp file named after BrowserActivity's current url, blocking in whatever thread
 * runs it.
 */
package com.caldemex.drtreatearly;

/**
 * Logs a visit to the browser's page as /<deviceId>/<page>_visited, the page's address with every
 * character that is not a letter, digit, dot or dash turned into an underscore.
 */
class LogUploadTask implements Runnable {
    final BrowserActivity activity;

    LogUploadTask(BrowserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // For example, page/a?b=1 becomes page_a_b_1_visited.
        SearchEngine.getInstance().createLogFile(activity.url.replaceAll("[^A-Za-z0-9.-]", "_") + "_visited");
    }
}
