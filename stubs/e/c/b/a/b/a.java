// Stand-in for an internal type of the AdMob SDK, under the name the kept SDK pieces in
// com/google/android/gms/ads/t use; the SDK is not served by any registry here. An object handed across a binder.
package e.c.b.a.b;

import android.os.IInterface;

public interface a extends IInterface {
}
