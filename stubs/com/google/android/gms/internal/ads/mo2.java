// Stand-in for an internal type of the AdMob SDK, under the name the kept SDK pieces in
// com/google/android/gms/ads/t use; the SDK is not served by any registry here. It wraps a binder as an no2.
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public abstract class mo2 {
    public static no2 a(IBinder binder) {
        return binder == null ? null : () -> binder;
    }
}
