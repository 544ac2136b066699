// Stand-in for an internal type of the AdMob SDK, under the name the kept SDK pieces in
// com/google/android/gms/ads/t use; the SDK is not served by any registry here. A native ad whose k() is the object handed to the delegate.
package com.google.android.gms.ads.t;

public abstract class k {
    public abstract Object k();
}
