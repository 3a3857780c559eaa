/*
 * Collects app-wide helpers behind one lazily created instance: wake-up alarms that broadcast to
 * AlarmReceiver, notifications, action-bar and status-bar styling, store and share intents, and
 * the feedback and feature-request dialogs. Many helpers log with, or show, the static
 * SplashActivity.logTag, which getAppName fills from the app_name string when it is still null.
 * Three keys in the private preferences file MyPrefsFile hold the first-run flag, the last run
 * time and a device id built from the wlan0 MAC address. The two dialogs pass their text to click
 * listeners, which upload it on background threads.
 */
package com.caldemex.drtreatearly;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AppUtils {

    private static AppUtils instance = null;

    /**
     * Created on the first call and reused afterwards; the private constructor makes this the only
     * way to get an instance.
     */
    public static AppUtils getInstance() {
        if (instance == null)
            instance = new AppUtils();
        return instance;
    }

    private AppUtils() {
    }

    /**
     * Fills SplashActivity.logTag from the app_name resource only when it is still null, so later
     * calls and the other helpers that log with that tag reuse the same value.
     */
    public static String getAppName(Context context) {
        if (SplashActivity.logTag == null)
            SplashActivity.logTag = context.getResources().getString(R.string.app_name);
        Log.i("", "Application name is " + SplashActivity.logTag);
        return SplashActivity.logTag;
    }

    /**
     * Sets a one-shot RTC wake-up alarm at the wall-clock time when, in milliseconds since the
     * epoch; alarmId is the PendingIntent request code, so scheduling again with the same id
     * reuses that PendingIntent and replaces the earlier alarm.
     */
    public void scheduleAlarm(Context context, long when, int alarmId, boolean repeating, long duration) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        // A repeating alarm is set only when repeating is true and the interval is at least one
        // minute (60 000 ms); a 30 000 ms duration, for example, leaves only the one-shot alarm.
        // setRepeating uses the same PendingIntent, so it takes the place of the one-shot entry.
        if (repeating && duration >= 60 * 1000)
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, duration, pendingIntent);
    }

    // Share this application with your friends via other apps
    public void shareApp(Context context, String msg) {

        // The subject is the shared log tag, which holds the app name once getAppName has run.
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SUBJECT, SplashActivity.logTag);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");

        // Wrapping the intent in a chooser makes the user pick a target each time, even if a
        // default app for plain text is set.
        Intent shareIntent = Intent.createChooser(intent, "Consider sharing this app");
        context.startActivity(shareIntent);

    }

    public void showNotification(Context context, String appName, String message, Intent intent) {

        // Each of these three arguments fails with an AssertionError before anything is built;
        // intent is not checked.
        AppUtils.getInstance().ensureNotNull(context);
        AppUtils.getInstance().ensureNotNull(appName);
        AppUtils.getInstance().ensureNotNull(message);

        // With auto-cancel the notification is removed when the user taps it.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.bell) // Small icon must be there
                        .setContentTitle(appName)
                        .setAutoCancel(true)
                        .setContentText(message);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // replaces its extras with those of the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        // Fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, builder.build());
    }

    /**
     * Replaces the action-bar title with the titleview layout and copies the activity title into
     * its title TextView. Any exception, such as a null support action bar, is printed and
     * swallowed.
     */
    public void setTitleView(android.support.v7.app.AppCompatActivity context) {
        try {
            context.getSupportActionBar().setDisplayShowCustomEnabled(true);
            context.getSupportActionBar().setDisplayShowTitleEnabled(false);

            // inflate the custom ActionBar XML layout
            View actionBarLayout = LayoutInflater.from(context).inflate(R.layout.titleview, null);

            TextView textView = actionBarLayout.findViewById(R.id.title);
            textView.setText(context.getTitle());

            // apply the layout to the ActionBar view
            context.getSupportActionBar().setCustomView(actionBarLayout);
        } catch (Exception e) {
            e.printStackTrace();// Just be paranoid
        }

    }

    //region Utils Methods

    public void setStatusBarColor(android.support.v7.app.AppCompatActivity activity, int col) {
        // Status-bar colouring needs API 21 (Lollipop); on older versions the window is left
        // unchanged. The version is read from SplashActivity.sdkVersion, not from Build directly.
        if (SplashActivity.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw system-bar backgrounds and must not be translucent for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(col);
        }
    }

    public void setTitleText(android.support.v7.app.AppCompatActivity context, String msg) {
        try {
            // Finds whatever view with id title is attached to the activity, such as the one
            // setTitleView installs; if there is none, the NullPointerException is printed and
            // ignored.
            TextView textView = context.findViewById(R.id.title);
            textView.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();// Just be paranoid
        }
    }

    /**
     * Throws AssertionError, an Error rather than an Exception, so callers that catch Exception do
     * not stop it.
     */
    public void ensureNotNull(Object obj) {
        if (obj == null) {
            Log.e(SplashActivity.logTag, "ENSURE_ARG fails");
            throw new AssertionError("Object is null");
        }
    }

    /**
     * Returns MAC address of the wlan0 interface.
     *
     * @return mac address, empty string if the interface has none,
     * or 02:00:00:00:00:00 if it is not found
     */
    public String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Takes the first interface named wlan0, compared case-insensitively, and skips
                // all others.
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon; a negative byte is
                    // formatted unsigned, so -1 gives FF.
                    res1.append(String.format("%02X:", b));
                }

                // Removes the trailing colon; the length check covers a zero-length address, which
                // yields an empty string.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            // Any failure, such as listing the interfaces throwing, ends in the same fixed
            // fallback as having no wlan0 at all.
            ex.printStackTrace();
            Log.e(SplashActivity.logTag, "Could not get MAC address. Will ignore");
        }
        return "02:00:00:00:00:00";
    }

    public void openPlayStore(Context context, String appPackageName) {
        // Tries the market: scheme first so an installed store app opens the listing; if nothing
        // handles it, the ActivityNotFoundException branch opens the web listing instead.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void hideActionBar(android.support.v7.app.AppCompatActivity activity) {
        android.support.v7.app.ActionBar ab = activity.getSupportActionBar();
        if (ab != null)
            ab.hide();
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Returns false when there is no active network; otherwise the active network's own
        // connected state decides.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public boolean checkFirstRun(Context context) {
        // Restore preferences
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // A missing key defaults to true and is then written as false, so this returns true once
        // per install until the app data is cleared.
        boolean firstRun = settings.getBoolean("firstRun", true);

        if (firstRun) {
            Log.i(SplashActivity.logTag, "This is first run");
            settings.edit().putBoolean("firstRun", false).apply(); // false for next time
        } else
            Log.i(SplashActivity.logTag, "This is NOT first run");

        return firstRun;
    }

    public void saveLastRunTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        long lastRunTime = new Date().getTime();// Current time
        Log.i("MEOW", "Setting app last run: " + lastRunTime);
        // Stores the current wall-clock time in milliseconds under lastRun.
        settings.edit().putLong("lastRun", lastRunTime).apply();
    }

    public long getLastRunTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // A result of 0 means saveLastRunTime has never run on this install.
        long lastRunTime = settings.getLong("lastRun", 0);
        Log.i("MEOW", "App last run: " + lastRunTime);
        return lastRunTime;
    }

    /**
     * Builds the id once and caches it: the wlan0 MAC with colons replaced by underscores, so
     * AA:BB:CC:DD:EE:FF becomes AA_BB_CC_DD_EE_FF.
     */
    public String getDeviceId(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String deviceId = settings.getString("DEVICE_ID", "");

        // Only an empty stored value triggers a rebuild, so if getMacAddress returns the empty
        // string the stored id stays empty and is rebuilt on every call.
        if (deviceId.isEmpty()) {
            deviceId = getMacAddress();
            deviceId = deviceId.replace(":", "_");
            settings.edit().putString("DEVICE_ID", deviceId).apply(); // Save the new Device ID persistently
        }

        return deviceId;
    }

    /**
     * Probes Dropbox by downloading /testConnection.txt, and any exception from the download
     * counts as not connected. After a failed download the device network state decides: no
     * network throws UnknownHostException, while a live network with Dropbox unreachable just
     * returns false.
     */
    public boolean checkDropboxConnection(Context context) throws UnknownHostException {
        boolean isConnected = false;

        try {
            StringBuilder result = new StringBuilder();
            isConnected = DropboxManager.getInstance().downloadFile("/testConnection.txt", result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(SplashActivity.logTag, "Something went wrong. Will ignore it");
        }

        if (!isConnected)
            if (!AppUtils.getInstance().isNetworkConnected(context)) {
                Log.w(SplashActivity.logTag, "No internet connection");
                throw new UnknownHostException();
            } else {
                Log.w(SplashActivity.logTag, "Cannot connect to DropBox");
            }
        else
            Log.i(SplashActivity.logTag, "Could connect to DropBox");

        return isConnected;
    }

    //endregion

    final public Random random = new Random();

    //region UI Stuff

    public void showFeedbackDialog(Context context) {
        // The EditText is multi-line; Send gives it to FeedbackClickListener, which reads its text
        // when clicked, and Cancel only dismisses the dialog.
        EditText et = new EditText(context);
        et.setSingleLine(false);
        new android.support.v7.app.AlertDialog.Builder(context).setTitle(R.string.feedback_dialog_text).setView(et)

                .setPositiveButton(R.string.send, new FeedbackClickListener(this, et, context))
                .setNegativeButton(R.string.cancel, null).show();
    }

    public void rateApp(Context context) {
        Toast.makeText(context, "Thank you for considering rating this app", Toast.LENGTH_SHORT).show();
        // Opens this app's own listing, using the package name of the running app.
        AppUtils.getInstance().openPlayStore(context, context.getPackageName());
        Log.i(SplashActivity.logTag, "Redirecting user to Play Store");
    }

    public void showFeatureRequestDialog(Context context) {
        // The same multi-line input setup as the feedback dialog, but Send goes to
        // FeatureRequestClickListener.
        EditText et = new EditText(context);
        et.setSingleLine(false);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("Please tell us what feature would you love to have:");
        builder.setView(et)
                .setPositiveButton(R.string.send, new FeatureRequestClickListener(this, et, context))
                .setNegativeButton(R.string.cancel, null).show();
    }

    public void shareAppWithFriends(Context context) {
        Toast.makeText(context, "Thank you for sharing this app with friends", Toast.LENGTH_SHORT).show();

        // The message uses SplashActivity.logTag as the app name, and shareApp also uses the tag
        // as the subject.
        String shareContent = "Hi, Checkout this awesome app " + SplashActivity.logTag + " which lets you know how your lifestyle affects your health. Download via Google Play Store: http://app.example/get";
        AppUtils.getInstance().shareApp(context, shareContent);

        Log.i(SplashActivity.logTag, "User wants to share this app :)");
    }
    //endregion

}
