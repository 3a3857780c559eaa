/*
 * Shows the about screen: a long "did we help" snackbar, a tappable Twitter link built from string
 * resources, and the shared main menu with its about and how-it-works entries hidden. Pressing
 * back opens a rate-the-app dialog whose yes, no and dismiss handling go to RateClickListener,
 * NoRateClickListener and AboutDismissListener, each given this activity. Each menu action that
 * logs a FirebaseAnalytics event does so first and then hands the work to the AppUtils singleton,
 * so onCreate must set analytics before any menu item can be picked.
 */
package com.caldemex.drtreatearly;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AboutActivity extends android.support.v7.app.AppCompatActivity {

    AppUtils appUtils;
    FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        appUtils = AppUtils.getInstance();
        appUtils.setTitleView(this);

        analytics = FirebaseAnalytics.getInstance(this);

        ScrollView scrollView = findViewById(R.id.aboutActivityScrollLayout);
        // The snackbar is anchored to the scroll view, and only its "yes" action has a handler.
        // That action's text uses the RED color resource.
        Snackbar.make(scrollView, getResources().getString(R.string.did_we_help), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.yes), new HelpYesClickListener(this)).setActionTextColor(getResources().getColor(R.color.RED)).show();

        //Setting Twitter hyperlink
        TextView twitterLinkTextView = findViewById(R.id.about_twitter_link);

        String textToShow = getResources().getString(R.string.twitter) + "&nbsp;" + "<a href=\"http://www.twitter.com/" + getResources().getString(R.string.twitterHandle) + "\">@" + getResources().getString(R.string.app_name) + "</a>";
        Log.i(SplashActivity.logTag, textToShow);
        twitterLinkTextView.setText(Html.fromHtml(textToShow));
        // Html.fromHtml turns the anchor into a link span, but the link only responds to taps once
        // LinkMovementMethod is set on the view.
        twitterLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        //Hide the about and how-it-works items since we are in the about screen
        menu.findItem(R.id.about).setVisible(false);
        menu.findItem(R.id.how_it_works).setVisible(false);
        return true;
    }

    /**
     * The dialog is shown and the key then still goes to the default handling, so the event is not
     * consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog.Builder rateAlertDialog = new AlertDialog.Builder(this).setTitle(SplashActivity.logTag).setMessage(getResources().getString(R.string.consider_rating)).setPositiveButton(R.string.yes, new RateClickListener(this, this)).setNegativeButton(R.string.no, new NoRateClickListener(this, this)).setIcon(R.drawable.warning);
            // AlertDialog.Builder.setOnDismissListener only exists from API 17 on. The listener is
            // therefore attached only above JELLY_BEAN_MR1, and on lower levels the dialog has no
            // dismiss handler.
            if (SplashActivity.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rateAlertDialog.setOnDismissListener(new AboutDismissListener(this, this));
            }
            rateAlertDialog.show();

        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean returnValue;
        switch (item.getItemId()) {

            case R.id.send_feedback:
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.fromActivity), getResources().getString(R.string.activity_main));
                analytics.logEvent(getResources().getString(R.string.click_menu_send_feedback), bundle);

                appUtils.showFeedbackDialog(this);
                returnValue = true;
                break;

            case R.id.rate_app:
                analytics.logEvent(getResources().getString(R.string.click_menu_rate_app), null);
                appUtils.rateApp(this);
                returnValue = true;
                break;

            case R.id.share:
                analytics.logEvent(getResources().getString(R.string.click_menu_share_app), null);

                appUtils.shareAppWithFriends(this);
                returnValue = true;
                break;



            case R.id.request_feature:
                appUtils.showFeatureRequestDialog(this);
                returnValue = true;
                break;

            case R.id.LessonsForLife:
                analytics.logEvent(getResources().getString(R.string.click_menu_lfl), null);
                Toast.makeText(this, getResources().getString(R.string.try_lessons_for_life), Toast.LENGTH_SHORT).show();
                // The toast is shown first, then the store page opens for the package named by
                // lfl_package_name.
                appUtils.openPlayStore(this, getResources().getString(R.string.lfl_package_name));
                Log.i(SplashActivity.logTag, "Redirected user to download Lessons For Life");
                returnValue = true;
                break;

            default:
                // Unmatched ids return whatever the superclass reports for them.
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

}
