// Stand-in for an internal type of the AdMob SDK, under the name the kept SDK pieces in
// com/google/android/gms/ads/t use; the SDK is not served by any registry here. It hands each write to play-services-basement's SafeParcelWriter.
package com.google.android.gms.common.internal.v;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class c_2 {
    public static int a(Parcel parcel) {
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void a(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static void a(Parcel parcel, int field, boolean value) {
        SafeParcelWriter.writeBoolean(parcel, field, value);
    }

    public static void a(Parcel parcel, int field, IBinder value, boolean writeNull) {
        SafeParcelWriter.writeIBinder(parcel, field, value, writeNull);
    }
}
