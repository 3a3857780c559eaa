/*
 * Shows the answers for one lifestyle topic received in the "lifestyle" extra.
 * SearchEngine.findResults fills two parallel lists, and the activity turns each keyword and
 * description pair into an inflated card with a tappable read-more view. The search box reuses
 * MainActivity's static lifestyles and allLifestyles for autocomplete and exact matching, so those
 * must already be loaded. A banner ad is loaded and moved below the cards, except on the first
 * run, when it is removed instead. The menu mirrors MainActivity's apart from the fromActivity
 * analytics value.
 */
package com.caldemex.drtreatearly;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ResultsActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * keywords and descriptions are parallel lists, so index i pairs a keyword with its
     * description.
     */
    List keywords = new ArrayList();
    List descriptions = new ArrayList();
    SearchEngine searchEngine;
    String lifestyle;
    LinearLayout resultsLayout;
    AutoCompleteTextView queryBox;
    AppUtils appUtils;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        //Create the FirebaseAnalytics object
        analytics = FirebaseAnalytics.getInstance(this);

        appUtils = AppUtils.getInstance();
        appUtils.setTitleView(this);

        Bundle bundle = getIntent().getExtras();
        appUtils.ensureNotNull(bundle);

        lifestyle = bundle.getString("lifestyle");
        appUtils.ensureNotNull(lifestyle);

        queryBox = findViewById(R.id.queryBoxRA);
        queryBox.setText(lifestyle);

        // This reuses MainActivity's static array, which is only filled once MainActivity has been
        // created in this process.
        appUtils.ensureNotNull(MainActivity.lifestyles);
        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, MainActivity.lifestyles);
        queryBox.setAdapter(autoCompleteAdapter);
        queryBox.setThreshold(1);
        queryBox.setOnEditorActionListener(new SearchEditorActionListener(this));
        queryBox.setOnItemClickListener(new SearchItemClickListener(this));

        searchEngine = SearchEngine.getInstance();
        searchEngine.findResults(lifestyle, keywords, descriptions);

        resultsLayout = findViewById(R.id.resultsLayout);
        // The loop reads descriptions.get(i) for every keyword index, so findResults must give
        // descriptions at least as many entries as keywords.
        int itemsSearched = keywords.size();
        for(int i=0;i<itemsSearched;i++) {
            String myKeyword = (String) keywords.get(i);
            String myDescription = (String) descriptions.get(i);

            // Inflating with a null parent means the layout_* attributes on the card_view root are
            // not applied.
            CardView myCardView = (CardView) getLayoutInflater().inflate(R.layout.card_view, null);

            LinearLayout myLinearLayout = (LinearLayout) myCardView.getChildAt(0);

            // Even rows (0, 2, 4 and so on) get a transparent inner background, while odd rows
            // keep the card_view color, which gives alternating shading.
            if(i%2==0)
                myLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            ((TextView)(myLinearLayout.getChildAt(0))).setText(myKeyword);
            TextView myReadMoreTextView = ((TextView)(myLinearLayout.getChildAt(1)));
            // The underline flag is ORed in so that the existing paint flags are kept.
            myReadMoreTextView.setPaintFlags(myReadMoreTextView.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
            // The description is stored as the read-more view's hint, and that same view is what
            // OpenBrowserClickListener receives on a click.
            myReadMoreTextView.setHint(myDescription);
            myReadMoreTextView.setOnClickListener(new OpenBrowserClickListener(this, this));
            resultsLayout.addView(myCardView);


            //Dynamically add space after every card view
            Space space = new Space(this);
            // LayoutParams sizes are in pixels, so a 10 by 10 px gap follows each card.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            space.setLayoutParams(params);
            resultsLayout.addView(space);
        }

        AdView adView = findViewById(R.id.adView);
        if(!SplashActivity.firstRun) {
            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView != null) {
                adView.loadAd(adRequest);
                // Removing and then re-adding the ad moves it to the end of resultsLayout, below
                // every card added in the loop.
                resultsLayout.removeView(adView);
                resultsLayout.addView(adView);
            }
            else
                Log.w(SplashActivity.logTag, "AdView is null");
        }
        else {
            // On the first run the ad view is taken out of the layout instead of being loaded.
            resultsLayout.removeView(adView);
            Log.i(SplashActivity.logTag, "This is first time run, not showing ads");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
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
                bundle.putString(getResources().getString(R.string.fromActivity), getResources().getString(R.string.activity_results));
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

    /**
     * A match starts another ResultsActivity on top without finishing this one, so back returns to
     * the previous results.
     */
    public void onSearchButtonClick(View v) {
        appUtils.ensureNotNull(queryBox);
        String lifestyle = queryBox.getText().toString();
        if (!lifestyle.isEmpty()) {
            // Matching is exact and case-sensitive against MainActivity's static allLifestyles.
            if (MainActivity.allLifestyles.contains(lifestyle)) {
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.query), lifestyle);
                bundle.putString(getResources().getString(R.string.fromActivity), getResources().getString(R.string.activity_results));
                analytics.logEvent(getResources().getString(R.string.queried), bundle);
                Intent resultsIntent = new Intent(this, ResultsActivity.class);
                resultsIntent.putExtra("lifestyle", lifestyle);
                startActivity(resultsIntent);

            } else {
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.query), lifestyle);
                analytics.logEvent(getResources().getString(R.string.unknown_query), bundle);
                // Misses are handed to SearchEngine as "<query>_unknown", the same way
                // MainActivity does it.
                SearchEngine.getInstance().createLogFileAsync(lifestyle + "_" + "unknown");
                Toast.makeText(this, getResources().getString(R.string.no_answers_found), Toast.LENGTH_LONG).show();
            }
        }
    }
}
