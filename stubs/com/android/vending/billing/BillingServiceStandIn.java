// Stand-in for the store's in-app billing service. It answers unpaid: billing is supported,
// nothing is owned, and every buy request comes back as cancelled by the user. Only a test's own
// call to addOwnedPurchase gives it an owned purchase.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;

public final class BillingServiceStandIn extends Binder implements IInAppBillingService {
    static final BillingServiceStandIn INSTANCE = new BillingServiceStandIn();
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    private final ArrayList<String> ownedData = new ArrayList<>();
    private final ArrayList<String> ownedSignatures = new ArrayList<>();

    /** For tests: the store reports this purchase (JSON and its Base64 signature) as owned. */
    public static synchronized void addOwnedPurchase(String purchaseJson, String signature) {
        INSTANCE.ownedData.add(purchaseJson);
        INSTANCE.ownedSignatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        boolean inapp = "inapp".equals(type);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", inapp ? new ArrayList<>(ownedData) : new ArrayList<>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", inapp ? new ArrayList<>(ownedSignatures) : new ArrayList<>());
        return answer;
    }

    @Override
    public Binder asBinder() {
        return this;
    }
}
