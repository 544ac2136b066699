/*
 * Parcelable value holding a boolean flag and two binders, written in the safe-parcel format with
 * field ids 1 to 3. The first binder is converted when the object is built and stays null when
 * none is passed; the second is stored raw and converted on each call to f.
 */
package com.google.android.gms.ads.t;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.ads.mo2;
import com.google.android.gms.internal.ads.no2;
import com.google.android.gms.internal.ads.r3;
import com.google.android.gms.internal.ads.u3;

public final class j extends AbstractSafeParcelable {
    public static final Parcelable.Creator<j> CREATOR = new n();
    private final no2 c;
    private final boolean b;

    private final IBinder d;

    j(boolean flag, IBinder managerBinder, IBinder binder) {
        this.b = flag;
        this.c = managerBinder != null ? mo2.a(managerBinder) : null;
        this.d = binder;
    }

    public final boolean d() {
        return this.b;
    }

    public final no2 e() {
        return this.c;
    }

    public final r3 f() {
        return u3.a(this.d);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, d());
        // A null converted binder is written as null, mirroring the null check in the constructor.
        SafeParcelWriter.writeIBinder(parcel, 2, this.c == null ? null : this.c.asBinder(), false);
        SafeParcelWriter.writeIBinder(parcel, 3, this.d, false);
        // Closes the header opened above and records the object's total length.
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
