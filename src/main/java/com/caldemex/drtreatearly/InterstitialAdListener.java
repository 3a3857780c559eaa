package com.caldemex.drtreatearly;

import android.util.Log;

/**
 * Ties ad events back to the manager that created it, so that c() can trigger a reload there.
 */
class InterstitialAdListener extends com.google.android.gms.ads.a_2 {

    final InterstitialAdManager manager;

    InterstitialAdListener(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void a() {
    }

    /**
     * Only logs the error code. Unlike c(), it does not reload, so a failed load is not retried
     * from here.
     */
    @Override
    public void a(int errorCode) {
        Log.e("Interstitial Ad", String.valueOf(errorCode));
    }

    @Override
    public void c() {
        manager.reloadAd();
    }
}
