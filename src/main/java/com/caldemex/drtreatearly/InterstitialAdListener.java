package com.caldemex.drtreatearly;

import android.util.Log;

/**
 * Ties ad events back to the manager that created it, so that onAdClosed() can trigger a reload there.
 */
class InterstitialAdListener extends com.google.android.gms.ads.AdListener {

    final InterstitialAdManager manager;

    InterstitialAdListener(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
    }

    /**
     * Only logs the error code. Unlike onAdClosed(), it does not reload, so a failed load is not retried
     * from here.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.e("Interstitial Ad", String.valueOf(errorCode));
    }

    @Override
    public void onAdClosed() {
        manager.reloadAd();
    }
}
