package com.android.billingclient.api;

/**
 * Stand-in for the Google Play billing callback BillingClientStateListener.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
