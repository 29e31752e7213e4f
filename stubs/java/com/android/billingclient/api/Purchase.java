package com.android.billingclient.api;

/**
 * Stand-in for a Google Play purchase: its order id and purchase token.
 */
public class Purchase {
    final String orderId;
    final String purchaseToken;
    boolean consumed;

    Purchase(String orderId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
