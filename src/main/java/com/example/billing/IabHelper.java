/*
 * Wraps the billing service's remote interface in one call sequence: startSetup binds the service,
 * and its connection callback stores the interface in the service field that queryInventoryAsync
 * and launchPurchaseFlow then call into. The asyncOperation field admits one operation at a time;
 * each of those two methods marks itself started, and the mark is cleared just before a result
 * reaches that operation's listener. A purchase finishes in two halves: launchPurchaseFlow keeps
 * the request code and listener in fields, and handleActivityResult uses them when the host
 * activity passes its result on. Both the inventory path and the purchase path send each
 * purchase's JSON and signature through verify before a Purchase is built.
 */
package com.example.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (API 3): binds it, checks that it supports in-app
 * items, reads the owned purchases and runs the purchase flow. A purchase counts only when its
 * signature verifies against the public key (RSA with SHA1, key and signature in Base64).
 */
public class IabHelper {
    /**
     * Log tag for logDebug and for the error written when verification throws.
     */
    private static final String TAG = "IabHelper";
    /**
     * Store response codes compared against here; 0 is what IabResult.isSuccess treats as success,
     * and startSetup reports 3 itself when binding fails.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own result codes are negative so they cannot clash with the store codes above;
     * each names the step that failed, as the methods below use them.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * Keys of the Bundles and Intent extras the service returns; the two _LIST keys carry owned
     * purchases as parallel lists matched by index.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Passed on every service call, so only in-app items are asked for, at API 3.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final int API_VERSION = 3;

    private final Context context;
    private final String publicKey;
    /**
     * Bound to the main looper, so the inventory query runs on the main thread on a later turn of
     * its loop, not inside the caller's call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by enableDebugLogging; it gates logDebug only, not the error log in verify.
     */
    private boolean debugLog;
    /**
     * Null until onServiceConnected stores it; the query and purchase methods rely on startSetup's
     * connection having set it.
     */
    private IInAppBillingService service;
    /**
     * Name of the operation in progress, or null when idle; flagStartAsync refuses to start
     * another while it is set.
     */
    private String asyncOperation;
    /**
     * Request code of the last purchase flow, -1 before any; handleActivityResult ignores results
     * carrying any other code.
     */
    private int requestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * The inventory may be empty or only partly filled when the result is a failure.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * The purchase is null unless the result verified and its JSON parsed.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Thrown by flagStartAsync when an operation is started before the previous one has finished;
     * its message names both.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Keeps the application context, so passing an Activity does not tie the helper to it.
     * publicKey is the Base64 X.509 key that verify decodes on each check; a null or empty key
     * makes every verification fail.
     */
    public IabHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }

    /**
     * Binds the billing service; the listener hears once it is connected and asked for support.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection callback does the rest of the setup: it stores the interface, asks
        // whether in-app items are supported at API 3 for this package, and reports the answer.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // A RemoteException becomes IABHELPER_REMOTE_EXCEPTION, so the listener is
                    // called either way; any code other than 0 gets the not-supported message.
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                logDebug("Billing supported: " + response);
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "In-app billing not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Dropped on disconnect; only another onServiceConnected sets it again.
                service = null;
            }
        };
        // The explicit package limits the bind to the store app's billing service; newer Android
        // releases reject implicit service intents.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When bindService returns false no connection will come, so the listener is told at once
        // with code 3; otherwise it hears only from onServiceConnected.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Reads the owned in-app purchases on a later turn of the main loop and keeps those whose
     * signature verifies.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Marked before posting, so a second call made before the posted task runs already throws.
        flagStartAsync("refresh inventory");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result;
                try {
                    Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                    // responseCode maps a missing code to 0, so a Bundle without RESPONSE_CODE
                    // counts as success.
                    int response = responseCode(owned.get(RESPONSE_CODE));
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory.");
                    ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
                    ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
                    // The success check comes first, so on a failure code the lists, which may
                    // then be absent, are never read. Entry i is verified against signature i.
                    // Example: three entries where the second fails verification leave an
                    // inventory of the first and third, keyed by sku.
                    for (int i = 0; result.isSuccess() && i < data.size(); i++) {
                        if (verify(data.get(i), signatures.get(i))) {
                            // A later purchase with the same sku replaces an earlier one in
                            // Inventory's map.
                            inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i)));
                        } else {
                            logDebug("Owned purchase not verified: " + data.get(i));
                        }
                    }
                } catch (RemoteException | JSONException e) {
                    // A JSON error in one purchase abandons the rest of the loop; purchases added
                    // before it stay in the inventory handed to the listener.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory: " + e);
                }
                // Cleared before the listener runs, so the listener can start the next operation
                // without being refused.
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * Asks the service for a buy intent and starts it; its result comes back through
     * handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload)
            throws IabAsyncInProgressException {
        // The mark stays set after the intent is sent; handleActivityResult or one of the failure
        // branches below clears it.
        flagStartAsync("launchPurchaseFlow");
        // Stored before calling the service, so handleActivityResult can match the result and find
        // the listener.
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
            int response = responseCode(buy.get(RESPONSE_CODE));
            // A non-OK code ends the flow at once: the mark is cleared and the listener gets the
            // store's code and a null purchase.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable(BUY_INTENT);
            // The activity receives the result, not the helper; its onActivityResult has to pass
            // it on to handleActivityResult. The empty Intent and zero flags add nothing to the
            // sender's intent.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Handles the result of the purchase flow's request code; returns false for any other.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to the caller, and the async mark is left
        // untouched.
        if (requestCode != this.requestCode) {
            return false;
        }
        // Cleared as soon as the code matches, before any checks, so every matched result ends the
        // flow whatever its outcome.
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // Missing extras or a missing code count as 0 through responseCode.
            int response = responseCode(data.getExtras() == null ? null : data.getExtras().get(RESPONSE_CODE));
            String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
            // Activity.RESULT_OK is -1. Example: result code 0 (RESULT_CANCELED) gives
            // IABHELPER_USER_CANCELLED whatever the store code; RESULT_OK with store code 7 gives
            // 7.
            if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(resultCode == Activity.RESULT_OK ? response : IABHELPER_USER_CANCELLED,
                        "Purchase not completed.");
            } else if (!verify(purchaseData, data.getStringExtra(INAPP_DATA_SIGNATURE))) {
                // Missing data or a missing signature also lands here, since verify returns false
                // on empty input.
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    // Built only after verification, so a Purchase reaches the listener only with
                    // a verified signature and parsed JSON.
                    purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        // The result is consumed and true returned even when no listener is set.
        if (purchaseListener != null) {
            purchaseListener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    private static int responseCode(Object code) {
        // The store sends an Integer or a Long; an absent code means OK.
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    /**
     * Returns false without touching the crypto classes when the data, signature or key is null or
     * empty. Otherwise it decodes the key as an X.509 RSA public key and checks the decoded
     * signature over the data with SHA-1. A malformed key, bad Base64 (IllegalArgumentException)
     * or a missing algorithm logs an error and returns false rather than throwing.
     */
    private boolean verify(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey)) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            // The signed bytes are the UTF-8 encoding of the JSON exactly as received; any change
            // to that string fails the check.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Purchase not verified: " + e);
            return false;
        }
    }

    /**
     * Example: calling queryInventoryAsync while a purchase flow is open throws with a message
     * naming refresh inventory and launchPurchaseFlow.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + " while " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
    }

    /**
     * Called just before a result is handed to a listener, so the next operation can start.
     */
    private void flagEndAsync() {
        asyncOperation = null;
    }
}
