package com.android.billingclient.api;

/**
 * Stand-in for a store product: d() the SKU, b() its price text, c() its currency.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String currency;

    SkuDetails(String sku, String price, String currency) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
    }

    public String b() {
        return price;
    }

    public String c() {
        return currency;
    }

    public String d() {
        return sku;
    }
}
