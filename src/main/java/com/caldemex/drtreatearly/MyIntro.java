/*
 * Runs the how-it-works tutorial on the AppIntro2 library. Its five slides are built from numbered
 * title, description, drawable and text-color resources, and each has a transparent background so
 * one shared ImageView behind them shows through. On every slide change, the slide's title picks
 * one of five colors, which is applied to that background view and, through AppUtils, to the
 * status bar. Skipping is turned off, so the user moves forward with the progress button.
 */
package com.caldemex.drtreatearly;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * Five-page intro that opens MainActivity when back or done is pressed.
 */
public class MyIntro extends com.github.paolorotolo.appintro.AppIntro2 {


    /**
     * A shared backdrop behind the transparent slides. onCreate creates it and onSlideChanged
     * recolors it.
     */
    ImageView background;
    AppUtils appUtils;

    /**
     * Starts a fresh MainActivity and finishes the intro, so going back from the home screen does
     * not return to the tutorial.
     */
    private void openMainActivity() {

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mainActivityIntent);
        finish();
    }

    @Override
    public void onSlideChanged(android.support.v4.app.Fragment oldFragment, android.support.v4.app.Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        if (newFragment != null) {
            // Pages are matched by title, so the five tutorial titles must be distinct. A title
            // that matches none leaves colorToUse transparent.
            String title = newFragment.getArguments().getString("title");
            if (title != null) {
                int colorToUse = Color.TRANSPARENT;
                if(title.compareTo(getResources().getString(R.string.tutorial_title_1)) == 0) { colorToUse = getResources().getColor(R.color.hiw1);}
                else if(title.compareTo(getResources().getString(R.string.tutorial_title_2)) == 0) { colorToUse = getResources().getColor(R.color.hiw2);}
                else if(title.compareTo(getResources().getString(R.string.tutorial_title_3)) == 0) { colorToUse = getResources().getColor(R.color.hiw3);}
                else if(title.compareTo(getResources().getString(R.string.tutorial_title_4)) == 0) { colorToUse = getResources().getColor(R.color.hiw4);}
                else if(title.compareTo(getResources().getString(R.string.tutorial_title_5)) == 0) { colorToUse = getResources().getColor(R.color.hiw5);}

                // This relies on onCreate having already created background before the first slide
                // change arrives.
                background.setBackgroundColor(colorToUse);
                appUtils.setStatusBarColor(this, colorToUse);
            }
        }
    }

    @Override
    public void onDonePressed(android.support.v4.app.Fragment fragment) {
        super.onDonePressed(fragment);
        openMainActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        appUtils = AppUtils.getInstance();
        appUtils.hideActionBar(this);

        // Slide backgrounds are transparent on purpose; each slide's title and description share
        // one text color resource.
        addSlide(com.github.paolorotolo.appintro.AppIntroFragment.newInstance(getResources().getString(R.string.tutorial_title_1), getResources().getString(R.string.tutorial_desc_1), R.drawable.hiw1, Color.TRANSPARENT, getResources().getColor(R.color.hiw_txt_1), getResources().getColor(R.color.hiw_txt_1)));
        addSlide(com.github.paolorotolo.appintro.AppIntroFragment.newInstance(getResources().getString(R.string.tutorial_title_2), getResources().getString(R.string.tutorial_desc_2), R.drawable.hiw2, Color.TRANSPARENT, getResources().getColor(R.color.hiw_txt_2), getResources().getColor(R.color.hiw_txt_2)));
        addSlide(com.github.paolorotolo.appintro.AppIntroFragment.newInstance(getResources().getString(R.string.tutorial_title_3), getResources().getString(R.string.tutorial_desc_3), R.drawable.hiw3, Color.TRANSPARENT, getResources().getColor(R.color.hiw_txt_3), getResources().getColor(R.color.hiw_txt_3)));
        addSlide(com.github.paolorotolo.appintro.AppIntroFragment.newInstance(getResources().getString(R.string.tutorial_title_4), getResources().getString(R.string.tutorial_desc_4), R.drawable.hiw4, Color.TRANSPARENT, getResources().getColor(R.color.hiw_txt_4), getResources().getColor(R.color.hiw_txt_4)));
        addSlide(com.github.paolorotolo.appintro.AppIntroFragment.newInstance(getResources().getString(R.string.tutorial_title_5), getResources().getString(R.string.tutorial_desc_5), R.drawable.hiw5, Color.TRANSPARENT, getResources().getColor(R.color.hiw_txt_5), getResources().getColor(R.color.hiw_txt_5)));

        skipButtonEnabled = false;

        // The backdrop is built with the application context rather than the activity. It starts
        // white until the first slide change recolors it.
        background = new ImageView(getApplicationContext());
        background.setBackgroundColor(getResources().getColor(R.color.WHITE));
        setBackgroundView(background);

        setProgressButtonEnabled(true);


    }

    /**
     * Back opens MainActivity, and the key event is still passed on to the superclass afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openMainActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
