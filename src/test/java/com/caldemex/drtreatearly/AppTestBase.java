/*
 * Gives every test a fresh DropboxStandIn and reset static state, then offers helpers that launch
 * the app, open the screens it starts and wait for uploads. DropboxManager reads the dropbox.url
 * and dropbox.token properties on each request, so setting them here routes every upload to this
 * test's server.
 */
package com.caldemex.drtreatearly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.dropbox.DropboxStandIn;

/** Starts the Dropbox stand-in, points the app at it and starts the app as its launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String TOKEN = "test-token";
    DropboxStandIn dropbox;
    Application app;

    @Before
    public void startStandIn() throws Exception {
        dropbox = new DropboxStandIn(TOKEN);
        System.setProperty("dropbox.url", dropbox.url());
        System.setProperty("dropbox.token", TOKEN);
        app = RuntimeEnvironment.getApplication();
        // Static fields survive between tests in one JVM, so they are reset here before any launch
        // fills them.
        MainActivity.lifestyles = null;
        MainActivity.allLifestyles.clear();
    }

    @After
    public void stopStandIn() {
        dropbox.stop();
    }

    /** Runs the launcher activity on a first or a later run and returns the screen it opens. */
    Intent start(boolean firstRun) {
        // commit writes synchronously, so the launch below already sees the chosen firstRun value.
        app.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("firstRun", firstRun).commit();
        return launch();
    }

    /** Starts the activity that the manifest names as the launcher and returns the screen it opens. */
    Intent launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // SplashActivity finishes after starting the next screen, so the returned intent is for
        // the intro or home.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Shows the screen that the intent opens. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work the screen posted during setup, such as snackbars, before the test looks at
        // it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Waits for the app's upload thread to store the file at the stand-in. */
    String awaitUpload(String path) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds in all, and returns null if the file
        // never arrives.
        for (int i = 0; i < 100 && dropbox.get(path) == null; i++)
            Thread.sleep(100);
        return dropbox.get(path);
    }
}
