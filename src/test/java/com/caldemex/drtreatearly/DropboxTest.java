/*
 * Checks what the app sends to Dropbox by driving its menus and calls against the test server and
 * reading back the stored files. Uploads run on the app's own threads, so results are awaited with
 * awaitUpload rather than read at once.
 */
package com.caldemex.drtreatearly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.UnknownHostException;

public class DropboxTest extends AppTestBase {

    /**
     * Launches home afresh, picks the menu item, types into the EditText that is the first child
     * of the dialog's custom frame, and presses the positive button.
     */
    private AlertDialog dialogFromMenu(int item, String text) throws Exception {
        MainActivity home = open(start(false));
        shadowOf(home).clickMenuItem(item);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work, such as the toast, run before the caller checks.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void feedbackArrivesAsTheDevicesFeedbackFile() throws Exception {
        dialogFromMenu(R.id.send_feedback, "Great app");
        assertEquals("Great app", awaitUpload("/" + SplashActivity.deviceId + "/feedback.txt"));
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackOrFeatureRequestSendsNothing() throws Exception {
        dialogFromMenu(R.id.send_feedback, "");
        dialogFromMenu(R.id.request_feature, "");
        // Nothing should arrive, so there is nothing to await; a fixed wait gives any stray upload
        // time to show up.
        Thread.sleep(500);
        assertTrue(dropbox.files().isEmpty());
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void featureRequestArrivesAndAnEarlierOneIsKept() throws Exception {
        dialogFromMenu(R.id.request_feature, "Dark mode");
        String path = "/" + SplashActivity.deviceId + "/featureRequest.txt";
        assertEquals("Dark mode", awaitUpload(path));
        dialogFromMenu(R.id.request_feature, "More lifestyles");
        // The second request, sent with overwrite false, is renamed by autorename while the first
        // keeps its name.
        assertEquals("More lifestyles", awaitUpload("/" + SplashActivity.deviceId + "/featureRequest (1).txt"));
        assertEquals("Dark mode", dropbox.get(path));
    }

    @Test
    public void connectionCheckTellsServedFromUnreachableFromOffline() throws Exception {
        AppUtils appUtils = AppUtils.getInstance();
        // Without testConnection.txt on the server, the check reports false.
        assertFalse(appUtils.checkDropboxConnection(app));
        dropbox.put("/testConnection.txt", "ok");
        assertTrue(appUtils.checkDropboxConnection(app));

        System.setProperty("dropbox.token", "wrong");
        // A wrong token is refused, giving false rather than an exception.
        assertFalse(appUtils.checkDropboxConnection(app));
        System.setProperty("dropbox.token", TOKEN);
        dropbox.stop();
        // With the server stopped, the failure still comes back as false.
        assertFalse(appUtils.checkDropboxConnection(app));

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With no active network the check throws UnknownHostException instead, which
        // SplashActivity catches to log that it is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            appUtils.checkDropboxConnection(app);
            fail("no network must throw");
        } catch (UnknownHostException expected) {
        }
    }

    @Test
    public void pathsWithQuotesAndAccentsArriveUnchanged() throws Exception {
        String path = "/dev/Caf\u00e9 \"late\" snacks_unknown";
        byte[] text = "x".getBytes();
        // The path holds é and double quotes, which must survive jsonEscape in the header in both
        // directions.
        assertTrue(DropboxManager.getInstance().uploadFile(path, new java.io.ByteArrayInputStream(text), text.length, true));
        StringBuilder result = new StringBuilder();
        assertTrue(DropboxManager.getInstance().downloadFile(path, result));
        assertEquals("x", result.toString());
    }
}
