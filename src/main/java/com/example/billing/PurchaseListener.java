/*
 * Callbacks reporting a purchase outcome or a premium-status check, each with a message.
 */
package com.example.billing;

public interface PurchaseListener {
    void onPurchaseResult(boolean isPurchased, String responseCode);
    void onPremiumChecked(boolean isPurchased, String responseCode);
}
