package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Google Play billing callback PurchaseHistoryResponseListener.
 */
public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
