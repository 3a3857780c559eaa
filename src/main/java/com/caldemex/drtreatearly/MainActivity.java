/*
 * Drives the home screen: a search box with autocomplete over every known lifestyle topic, and six
 * cards that each show a randomly chosen topic. The topic list is loaded once per process into the
 * static allLifestyles and lifestyles, and ResultsActivity reads both. Tapping a card or
 * submitting the box goes through onSearchButtonClick. That method opens ResultsActivity only when
 * the text exactly matches an entry in allLifestyles; otherwise it logs the query as unknown. The
 * refresh button redraws all six cards from lifestyles.
 */
package com.caldemex.drtreatearly;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

    private FirebaseAnalytics analytics;
    /**
     * These are the six topic cards. refreshButtonOnClick writes picks 0 to 5 into card1 to card6
     * in that order.
     */
    CardView card1, card2, card3, card4, card5, card6;
    AutoCompleteTextView queryBox;
    AppUtils appUtils;

    /**
     * A raw List filled by SearchEngine.search, used for exact membership checks on queries.
     */
    public static List allLifestyles = new ArrayList();
    /**
     * An array copy of allLifestyles that feeds the autocomplete adapters and the random picks. It
     * stays null until the first load.
     */
    public static String[] lifestyles;

    /**
     * Picks six distinct topics. Each slot draws a random index, and if the topic equals any
     * earlier slot it draws again and rescans from slot 0. For example, if slot 2 repeats slot 0
     * it redraws, then checks slots 0 and 1 again. The loop can only end when lifestyles holds at
     * least six distinct strings.
     */
    public String[] pickRandomLifestyles() {
        appUtils.ensureNotNull(lifestyles);
        String[] topicsToPick = new String[6];
        for(int i=0;i<6;i++) {
            topicsToPick[i] = lifestyles[appUtils.random.nextInt(lifestyles.length)];
            boolean isDuplicate = true;
            while(isDuplicate) {
                isDuplicate = false;
                for(int j=0;j<i;j++) {
                    if (topicsToPick[i].equals(topicsToPick[j])) {
                        topicsToPick[i] = lifestyles[appUtils.random.nextInt(lifestyles.length)];
                        isDuplicate = true;
                        break;
                    }
                }
            }
        }

        return topicsToPick;
    }

    public void onCardViewClick(View v) {
        // This relies on the card layout: the CardView's first child is a LinearLayout, and that
        // layout's second child is the topic TextView. refreshButtonOnClick writes to the same
        // view.
        TextView lifeStyleTextView = (TextView) ((LinearLayout) ((CardView) v).getChildAt(0)).getChildAt(1);
        queryBox.setText(lifeStyleTextView.getText());
        onSearchButtonClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i(SplashActivity.logTag, "Creating MainActivity");
        appUtils = AppUtils.getInstance();
        //Get the Firebase Analytics object
        analytics = FirebaseAnalytics.getInstance(this);
        queryBox = findViewById(R.id.queryBox);


        //If lifestyles list is not already loaded, load it
        if (lifestyles == null) {
            // Runs only while the static lifestyles is null, so only the first creation in this
            // process loads the list and initializes ads. search is called with an empty query to
            // fill allLifestyles.
            SearchEngine searchEngine = SearchEngine.getInstance();
            searchEngine.search("", allLifestyles);
            // toArray with a zero-length array returns a new String[] sized to the list.
            lifestyles = (String[]) allLifestyles.toArray(new String[0]);

            MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        }
        // Banner ads are requested only when it is not SplashActivity's first run. If the adView
        // lookup is null, a warning is logged instead.
        if (!SplashActivity.firstRun) {
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView != null)
                adView.loadAd(adRequest);
            else
                Log.w(SplashActivity.logTag, "AdView is null");
        } else {
            Log.i(SplashActivity.logTag, "This is first time run, not showing ads");
        }

        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lifestyles);
        queryBox.setAdapter(autoCompleteAdapter);
        // A threshold of 1 shows suggestions after the first typed character.
        queryBox.setThreshold(1);
        queryBox.setOnItemClickListener(new MainSearchItemClickListener(this));
        queryBox.setOnEditorActionListener(new MainSearchEditorActionListener(this));
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        card4 = findViewById(R.id.card4);
        card5 = findViewById(R.id.card5);
        card6 = findViewById(R.id.card6);

        // It is passed null because no view is needed. The call must come after the six cards are
        // assigned and after lifestyles is loaded above.
        refreshButtonOnClick(null);

        appUtils.setTitleView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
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

            // This activity finishes after starting MyIntro, and MyIntro starts a new MainActivity
            // when it closes.
            case R.id.how_it_works:
                analytics.logEvent(getResources().getString(R.string.click_menu_how_it_works), null);
                Intent myIntroIntent = new Intent(this, MyIntro.class);
                startActivity(myIntroIntent);
                finish();
                returnValue = true;
                break;

            case R.id.request_feature:
                appUtils.showFeatureRequestDialog(this);
                returnValue = true;
                break;

            case R.id.about:
                analytics.logEvent(getResources().getString(R.string.click_menu_about), null);
                Intent aboutActivityIntent = new Intent(this, AboutActivity.class);
                // About leaves this activity on the stack, so going back from AboutActivity
                // returns here.
                startActivity(aboutActivityIntent);
                returnValue = true;
                break;

            case R.id.LessonsForLife:
                analytics.logEvent(getResources().getString(R.string.click_menu_lfl), null);
                Toast.makeText(this, getResources().getString(R.string.try_lessons_for_life), Toast.LENGTH_SHORT).show();
                appUtils.openPlayStore(this, getResources().getString(R.string.lfl_package_name));
                Log.i(SplashActivity.logTag, "Redirected user to download Lessons For Life");
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    //Runs a search for the text in the query box
    public void onSearchButtonClick() {
        appUtils.ensureNotNull(queryBox);
        String lifestyle = queryBox.getText().toString();

        // Empty text does nothing. Matching uses List.contains, which is exact and case-sensitive,
        // so "Sleep" and "sleep" count as different queries.
        if (!lifestyle.isEmpty()) {
            if (allLifestyles.contains(lifestyle)) {
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.query), lifestyle);
                bundle.putString(getResources().getString(R.string.fromActivity), getResources().getString(R.string.activity_main));
                analytics.logEvent(getResources().getString(R.string.queried), bundle);

                Intent resultsIntent = new Intent(this, ResultsActivity.class);
                resultsIntent.putExtra("lifestyle", lifestyle);
                startActivity(resultsIntent);

            } else {
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.query), lifestyle);
                analytics.logEvent(getResources().getString(R.string.unknown_query), bundle);

                // The unknown query is handed to SearchEngine as "<query>_unknown", for example
                // "yoga_unknown".
                SearchEngine.getInstance().createLogFileAsync(lifestyle + "_" + "unknown");
                Toast.makeText(this, getResources().getString(R.string.no_answers_found), Toast.LENGTH_LONG).show();
            }
        }
    }

    //this gets called from search button click event
    public void onSearchButtonClick(View v) {
        onSearchButtonClick();
    }

    public void refreshButtonOnClick(View v) {
        // This is logged on every call, including the one onCreate makes, so each time the screen
        // is created it also counts as a refresh.
        analytics.logEvent("refresh_click", null);

        String[] topicsToPick = pickRandomLifestyles();
        ((TextView) ((LinearLayout) card1.getChildAt(0)).getChildAt(1)).setText(topicsToPick[0]);
        ((TextView) ((LinearLayout) card2.getChildAt(0)).getChildAt(1)).setText(topicsToPick[1]);
        ((TextView) ((LinearLayout) card3.getChildAt(0)).getChildAt(1)).setText(topicsToPick[2]);
        ((TextView) ((LinearLayout) card4.getChildAt(0)).getChildAt(1)).setText(topicsToPick[3]);
        ((TextView) ((LinearLayout) card5.getChildAt(0)).getChildAt(1)).setText(topicsToPick[4]);
        ((TextView) ((LinearLayout) card6.getChildAt(0)).getChildAt(1)).setText(topicsToPick[5]);
    }

}
