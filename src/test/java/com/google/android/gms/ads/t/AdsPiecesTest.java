/*
 * Unit checks for the kept ad types in this package. A j is sent through a Parcel and read back,
 * and NativeAdViewHolder is given a native ad that has no container view.
 */
package com.google.android.gms.ads.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsPiecesTest {

    /**
     * The position is reset to 0 after writing, so CREATOR reads from the start; the parcel is
     * then recycled.
     */
    private static j roundTrip(j original) {
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        j copy = j.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void jComesBackFromParcelWithFlagAndBinders() {
        IBinder manager = new Binder();
        IBinder binder = new Binder();
        j copy = roundTrip(new j(true, manager, binder));
        assertTrue(copy.d());
        assertSame(manager, copy.e().asBinder());
        assertSame(binder, copy.f().asBinder());

        // A null second argument is expected back as null, while the third binder still comes back
        // as the same object.
        copy = roundTrip(new j(false, null, binder));
        assertFalse(copy.d());
        assertNull(copy.e());
        assertSame(binder, copy.f().asBinder());
    }

    @Test
    public void nativeAdWithoutContainerViewLogsAndReturns() {
        // The ad's k() returns null, and the holder is expected to register nothing and log one
        // line under the tag "Ads".
        new NativeAdViewHolder().setNativeAd(new k() {
            @Override
            public Object k() {
                return null;
            }
        });
        assertTrue(NativeAdViewHolder.holdersByView.isEmpty());
        assertEquals("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning",
                ShadowLog.getLogsForTag("Ads").get(0).msg);
    }
}
