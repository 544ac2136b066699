// Stand-in for an internal type of the AdMob SDK, under the name the kept SDK pieces in
// com/google/android/gms/ads/t use; the SDK is not served by any registry here. The delegate that receives a native ad.
package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface h2 extends IInterface {
    void e(IObjectWrapper nativeAd) throws RemoteException;
}
