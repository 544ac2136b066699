// Stand-in for the AdMob SDK, which no registry here serves: ads are plain local blocks.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i("Ads", "Ads initialized for " + appId);
    }
}
