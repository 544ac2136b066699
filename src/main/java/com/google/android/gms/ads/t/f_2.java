package com.google.android.gms.ads.t;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.co;
import com.google.android.gms.internal.ads.h2;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class f_2 {

    /**
     * Weak keys let an entry vanish once its view is collected; the first holder registered for a
     * view stays.
     */
    public static WeakHashMap<View, f_2> c = new WeakHashMap<>();

    private WeakReference<View> b;

    private h2 a;


    /**
     * Registers this holder for its container view and hands the ad to the delegate.
     */
    private final void a(IObjectWrapper nativeAd) {
        View base = null;

        WeakReference<View> containerView = this.b;
        if(containerView != null) {
            base = containerView.get();
        }
        // Returns early when no reference was set or the view is gone.
        if (base == null) {
            co.d("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
            return;
        }
        if (!c.containsKey(base)) {
            c.put(base, this);
        }
        if (this.a != null) {
            try {
                this.a.e(nativeAd);
            } catch (RemoteException e) {
                co.b("Unable to call setNativeAd on delegate", e);
            }
        }
    }

    public final void a(k ad) {
        a((IObjectWrapper) ad.k());
    }

    public final void a(c_2 ad) {
        a((IObjectWrapper) ad.a());
    }

}
