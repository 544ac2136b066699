/*
 * Links a container view to this holder in a static weak map and forwards native ads to a
 * delegate. Both public overloads unwrap their ad into an IObjectWrapper and share the private
 * path, which returns early once the container view has been collected.
 */
package com.google.android.gms.ads.t;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.co;
import com.google.android.gms.internal.ads.h2;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class NativeAdViewHolder {

    /**
     * Keys are weak, so an entry goes away when its view is garbage-collected; the first holder
     * registered for a view keeps that slot.
     */
    public static WeakHashMap<View, NativeAdViewHolder> holdersByView = new WeakHashMap<>();

    private WeakReference<View> containerView;

    private h2 delegate;


    /**
     * Registers this holder for its container view and hands the ad to the delegate.
     */
    private final void setNativeAd(IObjectWrapper nativeAd) {
        View base = null;

        if(this.containerView != null) {
            base = this.containerView.get();
        }
        if (base == null) {
            co.d("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
            return;
        }
        if (!holdersByView.containsKey(base)) {
            holdersByView.put(base, this);
        }
        if (this.delegate != null) {
            try {
                // A RemoteException from this call is caught and passed to co.b with a message, so
                // it does not propagate.
                this.delegate.e(nativeAd);
            } catch (RemoteException e) {
                co.b("Unable to call setNativeAd on delegate", e);
            }
        }
    }

    public final void setNativeAd(k ad) {
        setNativeAd((IObjectWrapper) ad.k());
    }

    public final void setNativeAd(c_2 ad) {
        setNativeAd((IObjectWrapper) ad.a());
    }

}
