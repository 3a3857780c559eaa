// Stand-in for Google Mobile Ads, which no registry here serves: an ad listener with the
// callbacks the app overrides. Nothing is fetched or shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
