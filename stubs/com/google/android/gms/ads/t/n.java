// Stand-in for an internal type of the AdMob SDK, under the name the kept SDK pieces in
// com/google/android/gms/ads/t use; the SDK is not served by any registry here. j.CREATOR: it reads back what j.writeToParcel wrote, with play-services-basement's SafeParcelReader.
package com.google.android.gms.ads.t;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class n implements Parcelable.Creator<j> {
    @Override
    public j createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean flag = false;
        IBinder manager = null;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    manager = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new j(flag, manager, binder);
    }

    @Override
    public j[] newArray(int size) {
        return new j[size];
    }
}
