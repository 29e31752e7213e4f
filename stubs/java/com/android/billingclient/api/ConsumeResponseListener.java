package com.android.billingclient.api;

/**
 * Stand-in for the Google Play billing callback ConsumeResponseListener.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
