package com.android.billingclient.api;

/**
 * Stand-in for a store product: its SKU, price text and currency.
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

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }

    public String getSku() {
        return sku;
    }
}
