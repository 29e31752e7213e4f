package com.android.billingclient.api;

/**
 * Stand-in for a purchase history record: b() the purchase token.
 */
public class PurchaseHistoryRecord {
    private final String purchaseToken;

    PurchaseHistoryRecord(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String b() {
        return purchaseToken;
    }
}
