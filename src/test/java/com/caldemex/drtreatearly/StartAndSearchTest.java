package com.caldemex.drtreatearly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class StartAndSearchTest extends AppTestBase {

    @Test
    public void startOpensTheIntroOnTheFirstRunAndHomeAfter() {
        // start returns the intent the splash screen launched, and on a first run it must target
        // MyIntro.
        Intent next = start(true);
        assertEquals(MyIntro.class.getName(), next.getComponent().getClassName());
        assertTrue(SplashActivity.firstRun);
        assertEquals("DrTreatEarly", SplashActivity.logTag);
        // The expected SDK version is fixed at 35, so this assertion holds only when Robolectric
        // runs at that API level.
        assertEquals(35, SplashActivity.sdkVersion);
        assertEquals(AppUtils.getInstance().getDeviceId(app), SplashActivity.deviceId);
        assertTrue(AppUtils.getInstance().getLastRunTime(app) > 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
        // Only the next scheduled alarm is inspected, and it must repeat once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);

        // A second start without the first-run flag must lead to MainActivity and leave the static
        // firstRun flag false.
        assertEquals(MainActivity.class.getName(), start(false).getComponent().getClassName());
        assertTrue(!SplashActivity.firstRun);
    }

    @Test
    public void homeShowsSixDistinctLifestylesAndRefreshPicksAgain() throws Exception {
        MainActivity home = open(start(false));
        List<String> shown = topics(home);
        // The set drops repeats, so six cards with one topic shown twice would give 5 and fail.
        assertEquals(6, new HashSet<>(shown).size());
        assertTrue(MainActivity.allLifestyles.containsAll(shown));
        assertTrue(ShadowLog.getLogsForTag("MobileAds").stream().anyMatch(l -> l.msg.equals("Banner ad requested")));
        assertEquals("DrTreatEarly", ((TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());

        // Refresh is pressed until the six topics change, at most 20 times, because a random pick
        // may repeat the same list; if all 20 presses show the same topics, assertNotEquals fails.
        List<String> again = shown;
        for (int i = 0; i < 20 && again.equals(shown); i++) {
            home.refreshButtonOnClick(null);
            again = topics(home);
        }
        assertNotEquals(shown, again);
        assertEquals(6, new HashSet<>(again).size());

        open(new Intent(app, MainActivity.class));
        // Logs build up over the test, so a count of 2 means the second MainActivity made exactly
        // one more banner request.
        assertEquals(2, ShadowLog.getLogsForTag("MobileAds").stream().filter(l -> l.msg.equals("Banner ad requested")).count());
    }

    @Test
    public void noBannerOnTheFirstRun() throws Exception {
        // After a first-run start, a MainActivity opened later must make no banner request at all.
        start(true);
        open(new Intent(app, MainActivity.class));
        assertTrue(ShadowLog.getLogsForTag("MobileAds").stream().noneMatch(l -> l.msg.equals("Banner ad requested")));
    }

    @Test
    public void everySearchRouteOpensResultsForAKnownLifestyle() throws Exception {
        MainActivity home = open(start(false));
        home.queryBox.setText("Smoking");
        home.queryBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Smoking", shadowOf(home).getNextStartedActivity().getStringExtra("lifestyle"));

        home.queryBox.setText("Salty food");
        // The listener gets a null parent and view, so the test expects the lifestyle to come from
        // the text set just before it.
        home.queryBox.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Salty food", shadowOf(home).getNextStartedActivity().getStringExtra("lifestyle"));

        home.card3.performClick();
        // card3 is the third card, which is index 2 in the list topics builds.
        assertEquals(topics(home).get(2), shadowOf(home).getNextStartedActivity().getStringExtra("lifestyle"));
        // Opening results through a card must log a "queried" analytics event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("Event queried")));
    }

    @Test
    public void unknownLifestyleShowsTheToastAndUploadsItsLog() throws Exception {
        MainActivity home = open(start(false));
        home.queryBox.setText("Skydiving");
        home.onSearchButtonClick(null);
        // An unknown lifestyle starts no activity; instead it shows the toast and uploads a log
        // named after the query with "_unknown" appended.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.no_answers_found), ShadowToast.getTextOfLatestToast());
        assertNotNull(awaitUpload("/" + SplashActivity.deviceId + "/Skydiving_unknown"));
    }

    @Test
    public void emptySearchDoesNothing() throws Exception {
        MainActivity home = open(start(false));
        home.queryBox.setText("");
        home.onSearchButtonClick(null);
        assertNull(shadowOf(home).getNextStartedActivity());
        // An empty query must neither start an activity nor show any toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void resultsShowACardPerConditionWithAnUnderlinedLinkAndTheAdLast() throws Exception {
        ResultsActivity results = open(resultsFor(false, "Smoking"));
        List<String> keywords = new ArrayList<>(), pages = new ArrayList<>();
        // findResults fills the two lists in step, so keywords.get(i) and pages.get(i) describe
        // the same condition.
        SearchEngine.getInstance().findResults("Smoking", keywords, pages);
        assertEquals(Arrays.asList("Lung cancer", "Chronic obstructive pulmonary disease", "Coronary artery disease"), keywords);

        LinearLayout layout = results.resultsLayout;
        for (int i = 0; i < keywords.size(); i++) {
            // Cards sit at the odd child indices 1, 3, 5 of the results layout, so for i = 2 the
            // card is child 5; the even children are other views.
            LinearLayout card = (LinearLayout) ((CardView) layout.getChildAt(1 + 2 * i)).getChildAt(0);
            assertEquals(keywords.get(i), ((TextView) card.getChildAt(0)).getText().toString());
            TextView readMore = (TextView) card.getChildAt(1);
            // The read-more link carries its page URL in its hint, not in its text.
            assertEquals(pages.get(i), readMore.getHint().toString());
            assertTrue((readMore.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        }
        // The ad view must be the layout's last child, after every card.
        assertEquals(R.id.adView, layout.getChildAt(layout.getChildCount() - 1).getId());

        AutoCompleteTextView queryBox = results.queryBox;
        queryBox.setText("Sunbathing");
        queryBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search box on the results screen must also start an activity carrying the new
        // lifestyle.
        assertEquals("Sunbathing", shadowOf(results).getNextStartedActivity().getStringExtra("lifestyle"));
    }

    @Test
    public void resultsLeaveTheAdOutOnTheFirstRun() throws Exception {
        ResultsActivity results = open(resultsFor(true, "Smoking"));
        // On a first run no view with the ad id is added, so findViewById gives null.
        assertNull(results.resultsLayout.findViewById(R.id.adView));
    }

    @Test
    public void readMoreOpensThePageInTheAppBrowserAndLogsTheVisit() throws Exception {
        ResultsActivity results = open(resultsFor(false, "Sunbathing"));
        LinearLayout card = (LinearLayout) ((CardView) results.resultsLayout.getChildAt(1)).getChildAt(0);
        card.getChildAt(1).performClick();
        Intent page = shadowOf(results).getNextStartedActivity();
        // Child 1 of the first card is its read-more link, and clicking it passes the page URL as
        // the WEB_PAGE extra.
        assertEquals("https://en.wikipedia.org/wiki/Skin_cancer", page.getStringExtra("WEB_PAGE"));

        BrowserActivity browser = open(page);
        WebView webView = browser.findViewById(R.id.webView);
        assertEquals("https://en.wikipedia.org/wiki/Skin_cancer", shadowOf(webView).getLastLoadedUrl());
        // A link followed inside the page must load in the same WebView.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://en.wikipedia.org/wiki/Melanoma");
        assertEquals("https://en.wikipedia.org/wiki/Melanoma", shadowOf(webView).getLastLoadedUrl());
        ProgressBar progress = browser.findViewById(R.id.progressBar);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // Progress below 100 is shown on the bar, and reaching 100 hides the bar.
        assertEquals(View.GONE, progress.getVisibility());
        assertNotNull(awaitUpload("/" + SplashActivity.deviceId + "/https___en.wikipedia.org_wiki_Skin_cancer_visited"));
        assertTrue(ShadowLog.getLogsForTag("MobileAds").stream().anyMatch(l -> l.msg.startsWith("Interstitial ad requested")));

        shadowOf(browser).clickMenuItem(R.id.open_in_browser);
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // Opening in the outside browser uses the page the activity was started with, not the
        // Melanoma link loaded afterwards.
        assertEquals("https://en.wikipedia.org/wiki/Skin_cancer", outside.getDataString());
        shadowOf(browser).clickMenuItem(R.id.homeButton);
        assertEquals(MainActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs the splash and opens the home screen first, then returns the results intent without
     * opening it, so the caller decides when ResultsActivity is created.
     */
    private Intent resultsFor(boolean firstRun, String lifestyle) throws Exception {
        start(firstRun);
        open(new Intent(app, MainActivity.class));
        return new Intent(app, ResultsActivity.class).putExtra("lifestyle", lifestyle);
    }

    /**
     * Reads the second child of each card's inner layout, in the order card1 to card6.
     */
    private static List<String> topics(MainActivity home) {
        List<String> topics = new ArrayList<>();
        for (CardView card : Arrays.asList(home.card1, home.card2, home.card3, home.card4, home.card5, home.card6))
            topics.add(((TextView) ((LinearLayout) card.getChildAt(0)).getChildAt(1)).getText().toString());
        return topics;
    }
}
