package com.caldemex.drtreatearly;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Keeps one interstitial instance. The constructor builds the first one and starts loading it
 * right away.
 */
public class InterstitialAdManager {

    Context context;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    public InterstitialAdManager(Context context) {
        this.context = context;
        interstitialAd = createInterstitialAd();
        loadAd();
    }

    /**
     * Creates a new interstitial ad and sets up a listener for its events.
     */
    private com.google.android.gms.ads.InterstitialAd createInterstitialAd() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        return interstitialAd;
    }

    private void loadAd() {
        // Load an interstitial ad.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Builds a new instance before loading again, so each reload works on a fresh object instead
     * of the previous one.
     */
    final void reloadAd() {// Called by the ad listener
        interstitialAd = createInterstitialAd();
        loadAd();// Load a new ad
    }

}
