package com.example.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.example.utils.DebugLog;
import com.example.utils.ToastHelper;
import com.example.utils.UserPrefs;

public class BillingHelper {
    private static final String TAG = "BillGates";

    private IabHelper iabHelper;
    private String publicKey = "";
    private String developerPayload = "MY_PAYLOAD_STRING";
    private UserPrefs premiumStore;
    private Activity activity;
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            DebugLog.log(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            DebugLog.log(TAG, "Query inventory was successful.");

            /*
             * Check for items we own. Each purchase goes through
             * verifyPurchase().
             */

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase("premium");
            if (premiumPurchase != null && verifyPurchase(premiumPurchase)) {
                premiumStore.setPremiumUser(true);
            }
            DebugLog.log("isPremium", String.valueOf(premiumStore.isPremiumUser()));

            if (premiumStore.isPremiumUser()) {
                upgradeToPremium();
                if (purchaseListener == null) {
                    DebugLog.log(TAG, "Purchase listener is not set");
                } else {
                    purchaseListener.onPremiumChecked(true, result.getMessage());
                }
            } else {
                if (purchaseListener == null) {
                    DebugLog.log(TAG, "Purchase listener is not set");
                } else {
                    purchaseListener.onPremiumChecked(false, result.getMessage());
                }
            }

            DebugLog.log(TAG, "User has " + (premiumStore.isPremiumUser() ? "REMOVED ADS" : "NOT REMOVED ADS"));

            DebugLog.log(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            DebugLog.log(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.isFailure()) {
                showMessage("Error purchasing: " + result);
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseResult(false, result.getMessage());
                } else {
                    DebugLog.log(TAG, "Purchase listener is not set");
                }
                return;
            }
            if (!verifyPurchase(purchase)) {
                showMessage("Error purchasing. Authenticity verification failed.");
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseResult(false, "Payload not matching");
                } else {
                    DebugLog.log(TAG, "Purchase listener is not set");
                }
                return;
            }

            DebugLog.log(TAG, "Purchase successful.");

            if (purchase.getSku().equals("premium")) {
                // bought the premium upgrade!
                Toast.makeText(activity, "Congratulations...!!! You have successfully upgraded to premium.", Toast.LENGTH_LONG).show();
                upgradeToPremium();
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseResult(true, result.getMessage());
                } else {
                    DebugLog.log(TAG, "Purchase listener is not set");
                }
            }
        }
    };

    private PurchaseListener purchaseListener;

    private void upgradeToPremium() {
        premiumStore.setPremiumUser(true);

    }

    public void purchasePremium() {
        // Launch the purchase flow on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    iabHelper.launchPurchaseFlow(activity, "premium", 10111, purchaseFinishedListener, developerPayload);
                } catch (Exception ex) {
                    Toast.makeText(activity, "Purchase flow in progress. Restart the app", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public BillingHelper(Activity activity) {
        this.activity = activity;
    }

    void showMessage(String msg) {
        ToastHelper.showToast(activity, "Purchase cancelled");
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (iabHelper == null)
            // not initiated yet
            return true;

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            return false;
        } else {
            DebugLog.log(TAG, "onActivityResult handled by IABUtil.");
            return true;
        }
    }

    /**
     * Accepts a purchase only when its developer payload matches the payload
     * sent with the purchase request.
     */
    boolean verifyPurchase(Purchase purchase) {
        if (purchase == null) {
            return false;
        }
        String payload = purchase.getDeveloperPayload();
        return developerPayload.equals(payload);
    }

    public void startSetup(String publicKey) {
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        this.publicKey = publicKey;
        iabHelper = new IabHelper(activity, publicKey);
        premiumStore = new UserPrefs(activity);
        // debug logging stays disabled
        iabHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        DebugLog.log(TAG, "Starting setup.");
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                DebugLog.log(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                DebugLog.log(TAG, "Setup successful. Querying inventory.");
                try {
                    iabHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
