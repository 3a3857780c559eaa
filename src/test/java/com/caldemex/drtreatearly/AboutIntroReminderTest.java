/*
 * Drives the intro, the home menu, the about screen and the daily reminder under Robolectric, each
 * test starting the app through AppTestBase's launcher path with firstRun chosen. Screens are
 * opened from the intents the app itself starts. Each getNextStartedActivity call removes the
 * intent it returns, so every assertion sees the intent from the click just before it.
 * ShadowLooper.idleMainLooper runs posted work, such as pager callbacks and dialog dismissal,
 * before the checks.
 */
package com.caldemex.drtreatearly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AboutIntroReminderTest extends AppTestBase {

    @Test
    public void introPageChangeColoursTheScreenAndDoneOpensHome() throws Exception {
        MyIntro intro = open(start(true));
        ViewPager pager = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        // Five slides; index 2 below is the third, whose colour is hiw3.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Lets the pager's page-change callback run, so the background and status bar are
        // recoloured before the checks.
        ShadowLooper.idleMainLooper();
        int colour = intro.getResources().getColor(R.color.hiw3);
        assertEquals(colour, ((ColorDrawable) intro.background.getBackground()).getColor());
        assertEquals(colour, intro.getWindow().getStatusBarColor());
        // The skip button must not be visible on this page.
        assertNotEquals(View.VISIBLE, intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).getVisibility());

        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        // Done must open home and finish the intro so it leaves the back stack.
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void backLeavesTheIntroForHome() throws Exception {
        MyIntro intro = open(start(true));
        // Calls onKeyDown directly with a back key-down; the intro must answer by opening home.
        intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuRatesSharesAndOpensTheOtherScreens() throws Exception {
        MainActivity home = open(start(false));
        shadowOf(home).clickMenuItem(R.id.rate_app);
        // Rate opens the market details page of this package.
        assertEquals("market://details?id=com.caldemex.drtreatearly", shadowOf(home).getNextStartedActivity().getDataString());

        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside the chooser's EXTRA_INTENT, not on the chooser itself.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("DrTreatEarly"));

        shadowOf(home).clickMenuItem(R.id.LessonsForLife);
        // The LessonsForLife item both shows a toast and opens the store page of the package named
        // by lfl_package_name.
        assertEquals(home.getString(R.string.try_lessons_for_life), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=" + home.getString(R.string.lfl_package_name), shadowOf(home).getNextStartedActivity().getDataString());

        shadowOf(home).clickMenuItem(R.id.how_it_works);
        assertEquals(MyIntro.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playStoreFallsBackToTheWebWithoutAStoreApp() throws Exception {
        MainActivity home = open(start(false));
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the market intent fails and only the web page, registered as resolvable below, can open.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.caldemex.drtreatearly"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        AppUtils.getInstance().openPlayStore(home, home.getPackageName());
        // openPlayStore must have caught the failure and started the web fallback.
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void aboutAsksForHelpLinksTwitterAndAsksForARatingOnBack() throws Exception {
        start(false);
        AboutActivity about = open(new Intent(app, AboutActivity.class));
        // Found by its text in the view tree; the did_we_help text must be on screen too.
        View yes = find(about.getWindow().getDecorView(), "Yes");
        assertNotNull(find(about.getWindow().getDecorView(), about.getString(R.string.did_we_help)));
        yes.performClick();
        assertEquals(about.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());

        TextView twitter = about.findViewById(R.id.about_twitter_link);
        URLSpan[] links = ((Spanned) twitter.getText()).getSpans(0, twitter.length(), URLSpan.class);
        // The link must be a URLSpan, and the LinkMovementMethod checked below is what makes it
        // respond to taps.
        assertEquals("http://www.twitter.com/DrTreatEarly", links[0].getURL());
        assertTrue(twitter.getMovementMethod() instanceof LinkMovementMethod);

        RoboMenu menu = new RoboMenu(about);
        about.onCreateOptionsMenu(menu);
        // The about screen hides the menu entries that would reopen itself or the intro, but keeps
        // feedback.
        assertFalse(menu.findItem(R.id.about).isVisible());
        assertFalse(menu.findItem(R.id.how_it_works).isVisible());
        assertTrue(menu.findItem(R.id.send_feedback).isVisible());

        // Back does not leave at once: it must show the rating dialog first.
        about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.consider_rating), shadowOf(rating).getMessage().toString());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's dismissal after the click, which is what finishes the about screen.
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.caldemex.drtreatearly", shadowOf(about).getNextStartedActivity().getDataString());
        assertTrue(about.isFinishing());
    }

    @Test
    public void reminderNotifiesOnlyWhenTheLastRunIsOverADayOld() throws Exception {
        start(false);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        PendingIntent alarm = shadowOf(alarms).peekNextScheduledAlarm().operation;
        // The launch saved the current time as the last run, so this firing must post nothing.
        fire(alarm);
        assertEquals(0, shadowOf(notifications).size());

        // Replaces the saved lastRun with a time two days old, so the second firing must notify.
        app.getSharedPreferences("MyPrefsFile", 0).edit()
                .putLong("lastRun", System.currentTimeMillis() - 2 * AlarmManager.INTERVAL_DAY).commit();
        fire(alarm);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        // The notification must reopen the launcher, marked fromNotification so SplashActivity
        // logs a reminder start.
        assertTrue(opens.getBooleanExtra("fromNotification", false));
    }

    /** Delivers the alarm as Android does, to the receiver that the manifest declares. */
    private void fire(PendingIntent alarm) throws Exception {
        Intent fired = shadowOf(alarm).getSavedIntent();
        // getReceiverInfo throws NameNotFoundException unless the manifest declares the receiver,
        // so the test fails on an undeclared one.
        app.getPackageManager().getReceiverInfo(fired.getComponent(), 0);
        ((BroadcastReceiver) Class.forName(fired.getComponent().getClassName()).getDeclaredConstructor().newInstance()).onReceive(app, fired);
    }

    /**
     * Depth-first search for the first TextView whose text equals the string; contentEquals also
     * matches spanned text. Returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
