/*
 * Robolectric tests of the detail screen and of the two info fragments in detail mode. Each test
 * seeds UserPrefs and the shadow package manager before starting an activity, because the screens
 * read them while building: the promo JSON decides the pager's pages, installed packages drop
 * entries, and the premium flag hides the promo and ad blocks. startDetail runs the activity
 * through setup and idles the main looper, while waitFor covers work the screen finishes on
 * another thread. Prefs and installed packages carry over within one test, and Robolectric gives
 * each test a fresh application.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.osinfo.OsFragment;
import com.example.osinfo.OsVersionFragment;
import com.example.utils.MyPagerAutoScroll;
import com.example.utils.UserPrefs;
import com.google.android.gms.ads.AdView;
import com.statussaverteam.osversionchecker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * The pager test installs the first of these three apps, so only the other two should become
     * pages.
     */
    private static final String PROMO = "[" + app("com.example.installed", "Installed") + ","
            + app("com.example.one", "One") + "," + app("com.example.two", "Two") + "]";

    /**
     * Every entry shares the color #336699, and its logo points at a file that does not exist; the
     * pager test expects the ic_logo drawable on the image view instead.
     */
    private static String app(String id, String name) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"description\":\"About " + name
                + "\",\"about\":\"Free\",\"color\":\"#336699\",\"logo\":\"file:///nowhere/" + name + ".png\"}";
    }

    /**
     * A bare PackageInfo is enough for lookups by package name to find it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ActivityController<ActivityDetail> startDetail(String promoJson) {
        // Written before the activity is built, since the screen reads the promo list as it
        // starts.
        new UserPrefs(RuntimeEnvironment.getApplication()).setPromoApps(promoJson);
        ActivityController<ActivityDetail> detail = Robolectric.buildActivity(ActivityDetail.class,
                new Intent().putExtra("version", "Android Pie")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** The promo list is read on a thread of its own; its result comes back to the main loop. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // results posted back from the other thread run; the final assert fails the test on
        // timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailScreenShowsVersionFieldsAndBannerAndGoesBack() {
        ActivityController<ActivityDetail> controller = startDetail("");
        ActivityDetail detail = controller.get();
        assertEquals("Android Pie", detail.getSupportActionBar().getTitle().toString());
        // Expected to be 35 under the runtime these tests use, as in MainActivityTest.
        assertEquals("35", text(detail.findViewById(R.id.llMain), R.id.tvOsSdkVersion));
        // Detail mode shows the detailed version block and hides the short one.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.viewVersionDetail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.viewVersion).getVisibility());
        AdView banner = (AdView) ((ViewGroup) detail.findViewById(R.id.layoutAd)).getChildAt(0);
        // The banner's text shows whether an ad loaded: Ad while the activity lives, empty after
        // it is destroyed.
        assertEquals("Ad", banner.getText().toString());

        // The home item finishes the activity; the controller then runs the rest of the lifecycle
        // so the destroy step can clear the banner.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("", banner.getText().toString());
    }

    @Test
    public void promoPagesListAppsNotInstalledAdvanceAndOpenStore() throws Exception {
        install("com.example.installed");
        ActivityDetail detail = startDetail(PROMO).get();
        MyPagerAutoScroll pager = detail.findViewById(R.id.pagerHome);
        // The adapter is set only after the promo list comes back from its thread.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.viewAds).getVisibility());

        View page = pager.getChildAt(0);
        assertEquals("One", text(page, R.id.tvPlayerName));
        assertEquals("About One", text(page, R.id.tvPlayerDescription));
        // #336699 with full alpha added gives 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) page.findViewById(R.id.tvPlayerAbout).getBackground()).getColor());
        ImageView logo = page.findViewById(R.id.ivPlayer);
        assertEquals(R.drawable.ic_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // Advances the paused clock by the four-second auto-scroll interval, so one step runs:
        // page 0 to 1, then (1 + 1) % 2 = 0 wraps back to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, pager.getCurrentItem());

        // Page 0 is One again; its button opens that app's store page and logs an analytics event
        // whose message starts with the app name, read from Robolectric's captured log.
        page.findViewById(R.id.tvSelector).performClick();
        assertEquals("market://details?id=com.example.one", shadowOf(detail).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("VI_One ")));
    }

    @Test
    public void promoBlockHiddenForPremiumEmptyOrBadJson() throws Exception {
        // An empty list hides the block at once; malformed JSON hides it only after the background
        // read fails, hence the wait.
        assertEquals(View.GONE, startDetail("").get().findViewById(R.id.viewAds).getVisibility());
        View bad = startDetail("{not json").get().findViewById(R.id.viewAds);
        waitFor(() -> bad.getVisibility() == View.GONE);
        // Set after the first two starts, so only the third activity sees it; that one shows
        // neither promos nor a banner.
        new UserPrefs(RuntimeEnvironment.getApplication()).setPremiumUser(true);
        ActivityDetail premium = startDetail(PROMO).get();
        assertEquals(View.GONE, premium.findViewById(R.id.viewAds).getVisibility());
        assertEquals(0, ((ViewGroup) premium.findViewById(R.id.layoutAd)).getChildCount());
    }

    @Test
    public void otherAppsBlockShownOnlyWhenNeitherInstalledAndNotPremium() {
        // Swaps a detail-mode OsFragment into the main container of a started main screen.
        MainActivity main = MainActivityTest.startMain();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.llMain, OsFragment.newInstance(true)).commitNow();
        // Both other-app buttons open their store pages and log their own events.
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewOtherApps).getVisibility());
        main.findViewById(R.id.tvAppTMD).performClick();
        assertEquals("market://details?id=com.example.hwprobe", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.tvAppStatusSaver).performClick();
        assertEquals("market://details?id=com.example.ledgerapp", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("VI_TMD ")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("VI_KHATAGRAM ")));

        // The fragment is replaced each time because visibility is decided when the fragment
        // builds its view.
        new UserPrefs(main).setPremiumUser(true);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.llMain, OsFragment.newInstance(true)).commitNow();
        assertEquals(View.GONE, main.findViewById(R.id.viewOtherApps).getVisibility());
        new UserPrefs(main).setPremiumUser(false);
        // One of the two apps installed is enough to hide the block.
        install("com.example.ledgerapp");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.llMain, OsFragment.newInstance(true)).commitNow();
        assertEquals(View.GONE, main.findViewById(R.id.viewOtherApps).getVisibility());
    }

    @Test
    public void bothFragmentsKeepDetailModeWhenRestoredFromSavedState() {
        MainActivity main = MainActivityTest.startMain();
        FragmentManager manager = main.getSupportFragmentManager();
        List<Supplier<Fragment>> makers = Arrays.asList(() -> OsFragment.newInstance(true), () -> OsVersionFragment.newInstance(true));
        for (Supplier<Fragment> maker : makers) {
            Fragment first = maker.get();
            manager.beginTransaction().replace(R.id.llMain, first).commitNow();
            Fragment restored = maker.get();
            restored.setInitialSavedState(manager.saveFragmentInstanceState(first));
            manager.beginTransaction().replace(R.id.llMain, restored).commitNow();
            assertEquals(View.VISIBLE, main.findViewById(R.id.viewVersionDetail).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.viewVersion).getVisibility());
        }
    }
}
