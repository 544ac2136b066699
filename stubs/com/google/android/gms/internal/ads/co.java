// Stand-in for an internal type of the AdMob SDK, under the name the kept SDK pieces in
// com/google/android/gms/ads/t use; the SDK is not served by any registry here. It writes to the log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class co {
    private static final String TAG = "Ads";

    public static void d(String message) {
        Log.w(TAG, message);
    }

    public static void b(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
