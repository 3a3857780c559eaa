// Stand-in for Google Mobile Ads, which no registry here serves: initialisation only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    static final String TAG = "MobileAds";

    public static void initialize(Context context, String applicationId) {
        Log.i(TAG, "Initialised for " + applicationId);
    }
}
