// Stand-in for Google Mobile Ads, which no registry here serves: an interstitial that logs each
// request and tells its listener that no ad was filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "Interstitial ad requested for " + adUnitId + " by " + request.requestAgent);
        // The failure arrives synchronously inside loadAd, whereas the real SDK reports load
        // results later.
        if (listener != null)
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
}
