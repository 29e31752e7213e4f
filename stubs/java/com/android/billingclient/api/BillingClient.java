package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the Google Play billing client. Products come from products.properties beside it,
 * each "sku = price text|currency" as a store console holds them. A purchase flow answers unpaid
 * (user cancelled) unless a test has called setPaid(true); then the purchase is made and kept for
 * consume and purchase history. Every answer arrives on the main thread.
 */
public class BillingClient {
    private static final List<Purchase> purchases = new ArrayList<>();
    private static boolean paid = false;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: whether the next purchase flows are paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * The context is ignored here, whereas Play Billing uses it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always ready and OK at once, whereas Play Billing's setup binds to the Play service and can
     * fail or disconnect.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        answer(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "OK"));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        Properties products = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream("products.properties")) {
            products.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String product = products.getProperty(sku);
            if (product != null) {
                String[] priceAndCurrency = product.split("\\|");
                details.add(new SkuDetails(sku, priceAndCurrency[0].trim(), priceAndCurrency[1].trim()));
            }
        }
        answer(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, "OK"), details);
            }
        });
    }

    /**
     * No purchase screen is shown: the result depends only on the static setPaid flag, which every
     * client in the process shares.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not connected");
        }
        Log.i("BillingClient", "purchase flow " + params.skuDetails.getSku() + " " + params.accountId + " " + params.profileId);
        if (!paid) {
            answer(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                }
            });
            return new BillingResult(BillingResponseCode.OK, "OK");
        }
        final Purchase purchase;
        synchronized (purchases) {
            purchase = new Purchase("GPA." + (1000 + purchases.size()), UUID.randomUUID().toString());
            purchases.add(purchase);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                List<Purchase> made = new ArrayList<>();
                made.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, "OK"), made);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "OK");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.purchaseToken.equals(params.purchaseToken) && !purchase.consumed) {
                    purchase.consumed = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult result = new BillingResult(code, code == BillingResponseCode.OK ? "OK" : "Item not owned");
        Log.i("BillingClient", "consume " + params.purchaseToken + " " + code);
        answer(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                records.add(new PurchaseHistoryRecord(purchase.purchaseToken));
            }
        }
        answer(new Runnable() {
            @Override
            public void run() {
                responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, "OK"), records);
            }
        });
    }

    /** The response codes of a billing result. */
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private void answer(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases; every purchase here completes at once. */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener or without enablePendingPurchases, whereas Play Billing's
         * build throws IllegalArgumentException in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
