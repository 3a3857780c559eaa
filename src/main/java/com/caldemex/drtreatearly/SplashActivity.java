/*
 * Publishes logTag, sdkVersion, firstRun and deviceId as statics that later screens and upload
 * tasks read, so it must run first. The Dropbox check runs on a background thread while the next
 * screen starts.
 */
package com.caldemex.drtreatearly;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.net.UnknownHostException;

/**
 * The launcher. Fills the values that every other screen reads, schedules the daily reminder and
 * loads the lifestyles, then opens the intro on the first run and the home screen after that.
 */
public class SplashActivity extends Activity {

    public static String logTag;
    public static boolean firstRun;
    public static int sdkVersion;
    public static String deviceId;

    static final int REMINDER_ALARM_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUtils = AppUtils.getInstance();
        // Set first, since the lines below and other classes log under this tag.
        logTag = AppUtils.getAppName(this);
        sdkVersion = appUtils.getSdkVersion();
        firstRun = appUtils.checkFirstRun(this);
        deviceId = appUtils.getDeviceId(this);
        Log.i(logTag, "Started" + (getIntent().getBooleanExtra("fromNotification", false) ? " from the reminder" : ""));

        // Stored on each launch; AboutIntroReminderTest shows the reminder notifies only once this
        // time is over a day old.
        appUtils.saveLastRunTime(this);
        appUtils.scheduleAlarm(this, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, REMINDER_ALARM_ID, true, AlarmManager.INTERVAL_DAY);
        SearchEngine.getInstance().load(getAssets());

        final Context context = getApplicationContext();
        // Network calls cannot run on the main thread; only the offline case is handled, and the
        // check's result is discarded.
        new Thread(new Runnable() {
            public void run() {
                try {
                    AppUtils.getInstance().checkDropboxConnection(context);
                } catch (UnknownHostException e) {
                    Log.w(logTag, "Offline: uploads will fail until the network is back");
                }
            }
        }).start();

        startActivity(new Intent(this, firstRun ? MyIntro.class : MainActivity.class));
        // Finishing keeps the splash out of the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
