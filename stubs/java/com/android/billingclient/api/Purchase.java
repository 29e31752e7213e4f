package com.android.billingclient.api;

/**
 * Stand-in for a Google Play purchase: a() the order id, c() the purchase token.
 */
public class Purchase {
    final String orderId;
    final String purchaseToken;
    boolean consumed;

    Purchase(String orderId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String a() {
        return orderId;
    }

    public String c() {
        return purchaseToken;
    }
}
