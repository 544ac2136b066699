// Stand-in for an internal type of the AdMob SDK, under the name the kept SDK pieces in
// com/google/android/gms/ads/t use; the SDK is not served by any registry here. It wraps a binder as an r3.
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public abstract class u3 {
    public static r3 a(IBinder binder) {
        return binder == null ? null : () -> binder;
    }
}
