/*
 * Launches SplashActivity with chosen Firebase Remote Config values and checks where it leads.
 * With no usable version keys, it saves the ads value, clears the interstitial flag, logs a token
 * and moves on to MainActivity. When a newer version is set together with the forceful key, it
 * shows an update dialog instead. Its Yes button opens the store and its No button opens
 * MainActivity, or the No button is hidden when the update is forceful.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.utils.DebugLog;
import com.example.utils.UserPrefs;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.statussaverteam.osversionchecker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Remote values must be set before the activity is built, because setup is when the splash
     * reads them. The main looper is then idled so that queued work has run before any assertion.
     */
    private static SplashActivity launch(Map<String, String> remote) {
        FirebaseRemoteConfig.getInstance().setRemoteValues(remote);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Fills the three version keys. An empty string stands for a key that carries no usable value.
     */
    private static SplashActivity launch(String version, String forceful, String info) {
        return launch(Map.of("os_info_android_version", version,
                "os_info_android_version_forceful", forceful, "os_info_android_version_info", info));
    }

    /**
     * getNextStartedActivity removes the intent it returns from Robolectric's queue, so each call
     * sees only intents that have not been read yet. The splash must also be finishing, or this
     * reports false.
     */
    private static boolean opensMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())
                && splash.isFinishing();
    }

    /**
     * Fails at once unless the latest dialog is showing and titled "Update", so the callers know
     * they hold the update dialog.
     */
    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        return dialog;
    }

    private static TextView view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void launchSavesAdsValueResetsInterstitialAndOpensMain() {
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        // Set to true first, so that the assertion below can see the launch reset the flag.
        prefs.setInterstitialShown(true);
        // Turned off for this test and restored in finally, so later tests start with it on. The
        // token log line is still expected while it is off.
        DebugLog.enabled = false;
        try {
            // Only the ads key is given and the version keys are absent, so no update dialog
            // should block the path to MainActivity.
            SplashActivity splash = launch(Map.of("os_info_android_version_ads", "[{\"id\":\"x\"}]"));

            // The title is taken as the second child of the layout inflated into the activity's
            // content frame.
            ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("OS Version Checker", ((TextView) layout.getChildAt(1)).getText().toString());
            assertEquals("[{\"id\":\"x\"}]", prefs.getPromoApps());
            assertFalse(prefs.isInterstitialShown());
            // The pattern only checks for a 36-character run of lowercase hex digits and dashes.
            assertTrue(ShadowLog.getLogsForTag("VI_Token").get(0).msg.matches("[0-9a-f-]{36}"));
            assertTrue(opensMain(splash));
        } finally {
            DebugLog.enabled = true;
        }
    }

    @Test
    public void updateOfferNotForcefulNoOpensMainYesOpensStore() {
        // Version 10 with forceful set to "0" gives the optional update dialog. The info text
        // "Faster checks" is added on a new line after the fixed message.
        SplashActivity splash = launch("10", "0", "Faster checks");
        Dialog dialog = updateDialog();
        assertEquals("YES, SURE", view(dialog, R.id.btnYes).getText().toString());
        assertEquals(View.VISIBLE, view(dialog, R.id.btnNo).getVisibility());
        assertEquals("We've released a new version of the app. Do you want to update it?.\nFaster checks",
                view(dialog, R.id.tvDialogMessage).getText().toString());
        // While the dialog is up, no activity has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        view(dialog, R.id.btnNo).performClick();
        assertTrue(opensMain(splash));

        // Second launch with a fresh activity, this time to follow the Yes button.
        splash = launch("10", "0", "test");
        dialog = updateDialog();
        view(dialog, R.id.btnYes).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.statussaverteam.osversionchecker", store.getDataString());
        // Only the store intent was started, so choosing Yes never also opens MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcefulUpdateHidesNoAndLeavesOutTestMessage() {
        // With forceful set to "1", the No button is gone, the Yes label changes, and the info
        // "TeSt" does not appear in the message.
        launch("10", "1", "TeSt");
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, view(dialog, R.id.btnNo).getVisibility());
        assertEquals("OK, TAKE ME TO GOOGLE PLAY", view(dialog, R.id.btnYes).getText().toString());
        assertEquals("We've released a new version of the app. Please update to continue.",
                view(dialog, R.id.tvDialogMessage).getText().toString());
    }

    @Test
    public void versionCheckOffersUpdateOnlyAboveNineWithBothKeys() {
        // "9.5" is treated as above 9 and shows the dialog. "9" is not above 9, and an empty
        // version or an empty forceful value also goes straight to MainActivity.
        assertFalse(opensMain(launch("9.5", "0", "")));
        assertTrue(opensMain(launch("9", "1", "")));
        assertTrue(opensMain(launch("", "1", "")));
        assertTrue(opensMain(launch("10", "", "")));
    }
}
