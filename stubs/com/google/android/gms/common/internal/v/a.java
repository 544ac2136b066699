// Stand-in for an internal type of the AdMob SDK, under the name the kept SDK pieces in
// com/google/android/gms/ads/t use; the SDK is not served by any registry here. A parcelable written in the safe-parcel format of play-services-basement.
package com.google.android.gms.common.internal.v;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class a extends AbstractSafeParcelable {
}
