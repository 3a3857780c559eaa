// Stand-in for Google Mobile Ads, which no registry here serves: a banner view that logs each
// request and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad size or unit ID is needed here; the real loadAd throws IllegalStateException without
     * them.
     */
    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "Banner ad requested");
    }
}
