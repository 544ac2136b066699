/*
 * Drives BillingHelper against BillingServiceStandIn, which answers every buy request as cancelled
 * and reports as owned only the purchases a test adds. Purchases are signed with RSA keys made
 * fresh in each test, and the Base64 public key goes to startSetup. The tests check the result
 * through UserPrefs' premium flag, the drawer's purchase item title and icon, the ad layout and
 * the toast shown. A result counts as a purchase only when its request code, payload and signature
 * all match.
 */
package com.example.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.example.MainActivityTest.drawerMenu;
import static com.example.MainActivityTest.startMain;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.example.ActivityDetail;
import com.example.MainActivity;
import com.example.utils.UserPrefs;
import com.statussaverteam.osversionchecker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The payload a purchase must carry to be accepted; the same JSON with "OTHER" is refused.
     */
    private static final String PAYLOAD = "MY_PAYLOAD_STRING";

    /**
     * Each call makes a new 1024-bit key pair. The Base64 of its encoded public key is what
     * startSetup receives.
     */
    private static KeyPair newKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /**
     * Purchase JSON with a fixed product id and token. The payload is pasted in as it is, which
     * works for these quote-free values.
     */
    private static String json(String payload) {
        return "{\"productId\":\"premium\",\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"t1\"}";
    }

    /**
     * SHA1withRSA over the UTF-8 bytes, encoded in Base64. This is the form of signature that a
     * matching helper accepts in these tests.
     */
    private static String sign(KeyPair key, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /**
     * A successful store result: response code 0, plus the purchase JSON and its signature under
     * the extras the helper reads.
     */
    private static Intent result(String data, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    /** A BillingHelper on the main screen with the given key, after a purchase flow the store cancelled. */
    private static BillingHelper helperAfterCancelledFlow(MainActivity main, KeyPair key) {
        // Setup gets the test key, and the main activity receives the purchase callbacks that
        // update the menu and the ads.
        BillingHelper helper = new BillingHelper(main);
        helper.startSetup(Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
        helper.setPurchaseListener(main);
        // Setup must finish before purchasePremium runs, so the main looper is idled in between.
        shadowOf(Looper.getMainLooper()).idle();
        helper.purchasePremium();
        ShadowToast.reset();
        return helper;
    }

    private static Dialog openPremiumDialog(MainActivity main) {
        // Opens the purchase dialog the same way the drawer item does.
        drawerMenu(main).performIdentifierAction(R.id.nav_purchase, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static String purchaseTitle(MainActivity main) {
        return drawerMenu(main).findItem(R.id.nav_purchase).getTitle().toString();
    }

    @Test
    public void upgradeNowRunsPurchaseFlowThatStoreCancels() {
        MainActivity main = startMain();
        Dialog dialog = openPremiumDialog(main);
        assertTrue(((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString().startsWith("Upgrade to premium"));
        TextView button = dialog.findViewById(R.id.btnPurchase);
        assertEquals("UPGRADE NOW", button.getText().toString());

        button.performClick();
        // Tapping "UPGRADE NOW" closes the dialog, and the cancelled buy answer leaves the user as
        // non-premium.
        assertFalse(dialog.isShowing());
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("Buy Premium", purchaseTitle(main));
        assertFalse(new UserPrefs(main).isPremiumUser());
    }

    @Test
    public void premiumDialogOnlyThanks() {
        MainActivity main = startMain();
        // Marking the user premium first makes the dialog thank the user, and its button only
        // dismisses it without any store call or toast.
        new UserPrefs(main).setPremiumUser(true);
        Dialog dialog = openPremiumDialog(main);
        assertTrue(((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString().contains("Thank you for upgrading"));
        TextView button = dialog.findViewById(R.id.btnPurchase);
        assertEquals("OKAY", button.getText().toString());
        button.performClick();
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void signedPurchaseWithPayloadMakesUserPremium() throws Exception {
        MainActivity main = startMain();
        KeyPair key = newKey();
        BillingHelper helper = helperAfterCancelledFlow(main, key);

        String data = json(PAYLOAD);
        // 10112 is not the helper's request code, so the result is ignored and false comes back.
        // The same data under 10111 is accepted and returns true.
        assertFalse(helper.handleActivityResult(10112, Activity.RESULT_OK, result(data, sign(key, data))));
        assertTrue(helper.handleActivityResult(10111, Activity.RESULT_OK, result(data, sign(key, data))));
        assertTrue(new UserPrefs(main).isPremiumUser());
        assertEquals("Premium", purchaseTitle(main));
        assertEquals(R.drawable.ic_user_premium,
                shadowOf(drawerMenu(main).findItem(R.id.nav_purchase).getIcon()).getCreatedFromResId());
        // Becoming premium empties the ad container on the main screen.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.layoutAd)).getChildCount());
    }

    @Test
    public void purchaseRefusedForWrongPayloadBadSignatureOrPlaceholderKey() throws Exception {
        MainActivity main = startMain();
        KeyPair key = newKey();
        BillingHelper helper = helperAfterCancelledFlow(main, key);
        String wrongPayload = json("OTHER");
        String data = json(PAYLOAD);

        // Correct signature, wrong payload: the result is refused with the cancel toast.
        helper.handleActivityResult(10111, Activity.RESULT_OK, result(wrongPayload, sign(key, wrongPayload)));
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        // A new flow is started and its own cancel toast is cleared, so the next toast can only
        // come from the bad-signature result.
        helper.purchasePremium();
        ShadowToast.reset();
        // The data is signed with a different key than the one given to startSetup, so
        // verification fails.
        helper.handleActivityResult(10111, Activity.RESULT_OK, result(data, sign(newKey(), data)));
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(new UserPrefs(main).isPremiumUser());

        // The app's own helper holds the placeholder license_key, which verifies nothing.
        openPremiumDialog(main).findViewById(R.id.btnPurchase).performClick();
        ShadowToast.reset();
        // Calls MainActivity's onActivityResult by reflection, so the app's own helper handles a
        // result signed with the test key.
        ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ClassParameter.from(int.class, 10111),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, result(data, sign(key, data))));
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(new UserPrefs(main).isPremiumUser());
        assertEquals("Buy Premium", purchaseTitle(main));
    }

    @Test
    public void ownedPremiumIsRestoredOnlyWhenItVerifies() throws Exception {
        KeyPair key = newKey();
        String data = json(PAYLOAD);
        // The owned purchase is added before the main screen starts, so the restore done on every
        // setup can see it.
        BillingServiceStandIn.addOwnedPurchase(data, sign(key, data));

        MainActivity main = startMain();
        // The main screen's own helper does not verify this signature, so the user stays
        // non-premium.
        assertFalse(new UserPrefs(main).isPremiumUser());
        // A helper set up with the matching key restores premium once the looper has run its
        // setup.
        new BillingHelper(main).startSetup(Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new UserPrefs(main).isPremiumUser());

        // A new main screen reads the stored flag: the title reads Premium, no ad is shown, and
        // details open directly.
        main = startMain();
        assertEquals("Premium", purchaseTitle(main));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.layoutAd)).getChildCount());
        main.findViewById(R.id.btnShowDetail).performClick();
        assertEquals(ActivityDetail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
