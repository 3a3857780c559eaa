/*
 * Handles each alarm broadcast by comparing the current time with the last run time that AppUtils
 * reads. Only when more than a day has passed does it post a notification that reopens
 * SplashActivity; otherwise it just logs.
 */
package com.caldemex.drtreatearly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    AppUtils appUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        appUtils = AppUtils.getInstance();
        long lastRunTime = appUtils.getLastRunTime(context);
        Log.i("MEOW", "last run: " + lastRunTime);
        long currentTime = (new Date()).getTime();
        Log.i("MEOW", "current run: " + currentTime);

        // 24*60*60*1000 is 86,400,000 ms, which fits in an int. A last run 90,000,000 ms ago
        // passes this check, and one 80,000,000 ms ago does not.
        if(currentTime - lastRunTime > 24*60*60*1000) {
            Log.i("MEOW", "Will show notification since last run was more than 1 day ago!");

            Intent appIntent = new Intent(context, SplashActivity.class);
            appIntent.putExtra("fromNotification", true);
            appUtils.showNotification(context, AppUtils.getAppName(context), "Get to know something new today!", appIntent);
        }

        else {
            Log.i("MEOW", "Last run was within a day ago. Will wait for tomorrow");
        }

    }
}
