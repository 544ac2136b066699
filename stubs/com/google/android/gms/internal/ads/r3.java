// Stand-in for an internal type of the AdMob SDK, under the name the kept SDK pieces in
// com/google/android/gms/ads/t use; the SDK is not served by any registry here. An interface reached through a binder.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface r3 extends IInterface {
}
