package com.caldemex.drtreatearly;

import android.content.Context;

import com.google.android.gms.ads.d_2;

/**
 * Keeps one interstitial instance. The constructor builds the first one and starts loading it
 * right away.
 */
public class InterstitialAdManager {

    Context context;
    private com.google.android.gms.ads.j interstitialAd;

    public InterstitialAdManager(Context context) {
        this.context = context;
        interstitialAd = createInterstitialAd();
        loadAd();
    }

    /**
     * Creates a new interstitial ad and sets up a listener for its events.
     */
    private com.google.android.gms.ads.j createInterstitialAd() {
        com.google.android.gms.ads.j interstitialAd = new com.google.android.gms.ads.j(context);
        interstitialAd.a(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.a(new InterstitialAdListener(this));
        return interstitialAd;
    }

    private void loadAd() {
        // Load an interstitial ad.
        d_2 adRequest = new com.google.android.gms.ads.f()
                .c("android_studio:ad_template")
                .a();
        interstitialAd.a(adRequest);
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
