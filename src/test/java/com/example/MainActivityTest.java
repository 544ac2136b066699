/*
 * Robolectric tests of the main screen: the build fields, the SDK-to-name mapping in both info
 * fragments, the drawer entries, ads, the interstitial shown before the detail screen, the exit
 * prompt and the floating button. DetailTest also uses startMain. Drawer tests go through select,
 * which opens the drawer without animation, fires a menu entry, then drives the closing slide by
 * hand, since the drawer only moves when its scroll is computed. Effects stored by the screens,
 * such as the rated and interstitial flags, are read back through a fresh UserPrefs.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.example.osinfo.OsFragment;
import com.example.osinfo.OsVersionFragment;
import com.example.utils.CustomTypefaceSpan;
import com.example.utils.UserPrefs;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.statussaverteam.osversionchecker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idling after setup lets work the activity posts while starting run before a test inspects
     * it.
     */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static Menu drawerMenu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Drawer titles carry a CustomTypefaceSpan; applying the first one to a fresh TextPaint
     * reveals the color it sets. A title without such a span fails with an exception.
     */
    private static int colorOf(CharSequence title) {
        TextPaint paint = new TextPaint();
        ((SpannableString) title).getSpans(0, title.length(), CustomTypefaceSpan.class)[0].updateDrawState(paint);
        return paint.getColor();
    }

    /** Lets the drawer slide: Robolectric draws nothing, so the draw pass's computeScroll runs here. */
    private static void settle(DrawerLayout drawer) {
        // Five frames of 200 ms, one second in all, each followed by computeScroll so the drawer's
        // animation advances.
        for (int frame = 0; frame < 5; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            drawer.computeScroll();
        }
    }

    private static void select(MainActivity main, int id) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it counts as open at once.
        drawer.openDrawer(Gravity.START, false);
        drawerMenu(main).performIdentifierAction(id, 0);
        settle(drawer);
        // Each entry tested is expected to close the drawer, whether it changes the page or starts
        // another activity.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void mainScreenShowsBuildFieldsAndUnpaidEntry() {
        MainActivity main = startMain();

        assertEquals("Home", main.getSupportActionBar().getTitle().toString());
        MenuItem purchase = drawerMenu(main).findItem(R.id.nav_purchase);
        assertEquals("Buy Premium", purchase.getTitle().toString());
        assertEquals(R.drawable.ic_user_normal, shadowOf(purchase.getIcon()).getCreatedFromResId());
        // Most fields copy Build values straight through; tvOs holds the code name of SDK level
        // 35.
        assertEquals(Build.VERSION.RELEASE, text(main, R.id.tvOsRelease));
        assertEquals("35", text(main, R.id.tvOsSdkVersion));
        assertEquals(Build.VERSION.SECURITY_PATCH, text(main, R.id.tvOsSecurityPatch));
        assertEquals(Build.ID, text(main, R.id.tvOsVersion));
        assertEquals(Build.VERSION.INCREMENTAL, text(main, R.id.tvOsIncremental));
        assertEquals(Build.VERSION.CODENAME, text(main, R.id.tvOsCodeName));
        assertEquals("VANILLA_ICE_CREAM", text(main, R.id.tvOs));
        // The screen saves the version label to prefs as it shows it.
        assertEquals("Android " + Build.VERSION.RELEASE, new UserPrefs(main).getUserVersion());
    }

    @Test
    public void bothFragmentsMapSdkToNameAndPicture() {
        MainActivity main = startMain();
        int sdk = Build.VERSION.SDK_INT;
        // Each row is SDK level, expected name, expected picture and expected tvOs text. Level 7
        // gives ECLAIR_MR1, so that text follows the level's constant name; 99 matches no known
        // level and falls back to the release string and the launcher icon.
        Object[][] cases = {{3, "Cup Cake", R.drawable.cupcake, "CUPCAKE"}, {7, "Eclair", R.drawable.eclair, "ECLAIR_MR1"},
                {16, "Jelly Bean", R.drawable.jelly_bean, "JELLY_BEAN"}, {28, "Android Pie", R.drawable.android_p, "P"},
                {29, "Android 10", R.drawable.android_10, "Q"}, {99, "Android " + Build.VERSION.RELEASE, R.mipmap.ic_launcher, "Android : " + Build.VERSION.RELEASE}};
        try {
            for (Object[] c : cases) {
                // SDK_INT is changed by reflection; the finally block restores the real value so
                // later tests are unaffected.
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", (int) c[0]);
                // Both fragments go into the same container in turn and must agree on every case.
                for (Fragment fragment : new Fragment[]{OsFragment.newInstance(false), OsVersionFragment.newInstance(false)}) {
                    main.getSupportFragmentManager().beginTransaction().replace(R.id.llMain, fragment).commitNow();
                    assertEquals(c[1], text(main, R.id.tvVersion));
                    assertEquals(c[3], text(main, R.id.tvOs));
                    ImageView picture = main.findViewById(R.id.ivVersion);
                    // A missing drawable counts as 0, so it fails against the expected resource id
                    // instead of throwing.
                    assertEquals((int) c[2], picture.getDrawable() == null ? 0 : shadowOf(picture.getDrawable()).getCreatedFromResId());
                    assertEquals(c[1], new UserPrefs(main).getUserVersion());
                }
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void drawerEntriesRetitleOpenPagesAndClose() {
        MainActivity main = startMain();
        Menu menu = drawerMenu(main);
        int primary = main.getResources().getColor(R.color.colorPrimary);

        // A page entry retitles the toolbar and colors its own title with the primary color,
        // leaving the other titles black.
        select(main, R.id.nav_wth);
        assertEquals("What's the version", main.getSupportActionBar().getTitle().toString());
        assertEquals(primary, colorOf(menu.findItem(R.id.nav_wth).getTitle()));
        assertEquals(0xFF000000, colorOf(menu.findItem(R.id.nav_home).getTitle()));

        // Entries that open a site or another app leave Home checked.
        select(main, R.id.nav_cc);
        assertEquals("https://studio.example", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(menu.findItem(R.id.nav_home).isChecked());

        select(main, R.id.nav_help);
        assertEquals("Help", main.getSupportActionBar().getTitle().toString());

        select(main, R.id.nav_more);
        assertEquals("market://search?q=pub:SampleStudio", shadowOf(main).getNextStartedActivity().getDataString());

        select(main, R.id.nav_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.statussaverteam.osversionchecker",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Rating opens the store page and records in prefs that the user rated.
        select(main, R.id.nav_rate);
        assertEquals("market://details?id=com.statussaverteam.osversionchecker",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(new UserPrefs(main).isRated());

        // The purchase entry opens a dialog, taken as the most recent one ShadowDialog saw, that
        // holds the purchase button.
        select(main, R.id.nav_purchase);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnPurchase) != null);
    }

    @Test
    public void adsLoadOnlyOnlineAndNotPremium() {
        // With the shadow network connected and no premium flag, the banner loads and shows the
        // text Ad.
        AdView banner = (AdView) ((ViewGroup) startMain().findViewById(R.id.layoutAd)).getChildAt(0);
        assertEquals("Ad", banner.getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkUtils.isConnected reports offline, and a new main screen
        // adds no banner at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, ((ViewGroup) startMain().findViewById(R.id.layoutAd)).getChildCount());
    }

    @Test
    public void showDetailShowsInterstitialOncePerLaunch() {
        MainActivity main = startMain();
        // The first click does not start the detail screen but stores the interstitial-shown flag
        // at once.
        main.findViewById(R.id.btnShowDetail).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(new UserPrefs(main).isInterstitialShown());

        // Only after idling is the detail screen started, carrying the version label as its
        // version extra.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Android " + Build.VERSION.RELEASE, detail.getStringExtra("version"));

        // With the flag set, a second click starts the detail screen directly.
        main.findViewById(R.id.btnShowDetail).performClick();
        assertEquals(ActivityDetail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesDrawerThenAsksToRate() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back only closes it.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());

        // With the drawer closed, back shows the rating prompt; No finishes without marking the
        // app rated.
        main.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btnClearNo).performClick();
        assertTrue(main.isFinishing());
        assertFalse(new UserPrefs(main).isRated());

        // Each case starts a fresh activity while prefs carry over; Already rated marks the app
        // rated and exits without opening the store.
        main = startMain();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClearAlready).performClick();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(new UserPrefs(main).isRated());

        // Once rated, back finishes at once with no prompt.
        main = startMain();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateYesOpensStoreAndExits() {
        MainActivity main = startMain();
        main.onBackPressed();
        // Yes opens the store page, marks the app rated and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClearYes).performClick();
        assertEquals("market://details?id=com.statussaverteam.osversionchecker",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(new UserPrefs(main).isRated());
        assertTrue(main.isFinishing());
    }

    @Test
    public void fabShowsSnackbar() {
        MainActivity main = startMain();
        main.findViewById(R.id.fab).performClick();
        // Idling lets the snackbar show before its text view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Replace with your own action", snackbar.getText().toString());
    }
}
