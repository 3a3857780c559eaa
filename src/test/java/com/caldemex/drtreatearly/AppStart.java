/*
 * Prints each screen opened by two successive launcher starts, after seeding the connection file
 * so the startup Dropbox check succeeds.
 */
package com.caldemex.drtreatearly;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as Android does, through the manifest's launcher, on a new install and once more,
 * and prints each screen that opens with its visible texts. Run on request only (see README).
 */
public class AppStart extends AppTestBase {

    @Test
    public void run() throws Exception {
        dropbox.put("/testConnection.txt", "ok");
        for (String launch : new String[]{"First launch", "Next launch"}) {
            // No firstRun preference is set, so the second launch sees whatever the first one
            // left.
            Activity screen = open(launch());
            System.out.println(launch + ": " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        }
    }

    /**
     * Prints only shown, non-empty TextViews, indented two spaces, walking the tree depth-first in
     * child order.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
