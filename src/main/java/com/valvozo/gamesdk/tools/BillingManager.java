/*
 * Runs a Google Play in-app purchase, from creating a server order to verifying and consuming the
 * purchase. connectBilling must come first, because it builds billingClient, which every other
 * billing call reads. startPay first retries any saved unverified order. It then posts the
 * caller's params to the order endpoint, stores the returned order_sn and the user id, and calls
 * launchPurchaseFlow, which looks up the product, records its price and currency, and opens the
 * Play purchase screen. The Play result reaches purchasesListener, which sends each purchase to
 * the server through submitOrder and consumes it. When that server call fails with code -101 or
 * -102, the order is saved in preferences and resent by retryPendingOrder on the next startPay.
 * The fields orderSn, userId, productId, price and currencyCode are shared by these async
 * callbacks and are overwritten on each pay.
 */
package com.valvozo.gamesdk.tools;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.exception.SdkException;
import com.valvozo.gamesdk.http.ApiUrls;
import com.valvozo.gamesdk.http.HttpHelper;
import com.valvozo.gamesdk.http.HttpResult;
import com.valvozo.gamesdk.http.client.DialogCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
    /**
     * Held weakly so the manager does not keep the Activity alive; get() returns null once the
     * Activity has been collected, and that null reaches the toasts and billing calls.
     */
    private WeakReference<Activity> activityRef;

    /**
     * State of the current payment: startPay sets orderSn, userId and productId,
     * launchPurchaseFlow sets price and currencyCode, and the async callbacks read all five later.
     */
    private String orderSn;
    private String userId;
    private String productId;
    private String currencyCode;
    private String price;

    // google billing sdk
    private BillingClient billingClient;
    /**
     * Built in the constructor but attached only when connectBilling builds the client, so
     * purchase updates arrive only after connectBilling.
     */
    private final PurchasesUpdatedListener purchasesListener;

    private final static String TAG = "i";

    /**
     * Only prepares the listener and stores the Activity. billingClient stays null until
     * connectBilling runs.
     */
    public BillingManager(Activity activity) {
        Handler handler = new Handler();

        purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                           List<Purchase> purchases) {
                String msg = billingResult.getDebugMessage();
                Log.e(TAG, msg);
                // Purchases are handled only when the list is non-empty and the response code is
                // OK. Each one is reported to the server first and then consumed. submitOrder reads
                // orderSn and productId as they are when the update arrives, which means from the
                // latest startPay.
                if (purchases != null && purchases.size() > 0) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        /** Consume Purchases */
                        for (Purchase purchase : purchases) {
                            /** 报告订单 */
                            submitOrder(purchase.getPurchaseToken(), purchase.getOrderId(), orderSn, productId);   // 提交订单数据

                            //步骤三：如果购买成功后，没有consume(消耗)，再次启动应用或者queryPurchases都会返回已购买成功，值PurchaseState.PURCHASED
                            consumePurchase(purchase.getPurchaseToken());  // 还要消耗，没有次操作无法再次使用
                        }
                    }
                } else {
                    // Reached when there are no purchases. On ITEM_ALREADY_OWNED, the purchase
                    // history is consumed so the item can be bought again. The listed codes show a
                    // toast, and any other code is ignored.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        //"Item already owned."
                        restorePurchases();
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        //"Cancelled purchase."
                        Toast.makeText(BillingManager.this.activityRef.get(),"取消支付 USER_CANCELED",Toast.LENGTH_SHORT).show();

                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                        // "DEVELOPER_ERROR."
                        Toast.makeText(BillingManager.this.activityRef.get(),"无效参数 DEVELOPER_ERROR",Toast.LENGTH_SHORT).show();

                    }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                        //"Billing client is not connected"
                        Toast.makeText(BillingManager.this.activityRef.get(),"服务未连接 SERVICE_DISCONNECTED",Toast.LENGTH_SHORT).show();
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                        //"Billing api version is not supported for the type requested"
                        Toast.makeText(BillingManager.this.activityRef.get(),"版本不支持 FEATURE_NOT_SUPPORTED",Toast.LENGTH_SHORT).show();
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                        //"A network problem occurred"
                        Toast.makeText(BillingManager.this.activityRef.get(),"服务连接超时 SERVICE_TIMEOUT",Toast.LENGTH_SHORT).show();
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                        //"SERVICE_UNAVAILABLE"
                        Toast.makeText(BillingManager.this.activityRef.get(),"服务不可用 SERVICE_UNAVAILABLE",Toast.LENGTH_SHORT).show();
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        //"BILLING_UNAVAILABLE"
                        Toast.makeText(BillingManager.this.activityRef.get(),"购买不可用 BILLING_UNAVAILABLE",Toast.LENGTH_SHORT).show();
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                        //"Do not own the specified item for consumption"
                        Toast.makeText(BillingManager.this.activityRef.get(),"不可购买 ITEM_NOT_OWNED",Toast.LENGTH_SHORT).show();
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                        //"specified item is not available for sale"
                        Toast.makeText(BillingManager.this.activityRef.get(),"商品不存在 ITEM_UNAVAILABLE",Toast.LENGTH_SHORT).show();
                    }  else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                        // "An internal error occurred"
                        Toast.makeText(BillingManager.this.activityRef.get(),"支付出错 ERROR",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        this.activityRef = new WeakReference<>(activity);
    }

    /** 查询历史购买记录 */
    private void restorePurchases() {
        // Needs billingClient from connectBilling. Every history record's purchase token is
        // consumed without being reported to the server.
        billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesHistory) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (PurchaseHistoryRecord purchase : purchasesHistory) {
                        // 重新消耗历史购买的商品
                        consumePurchase(purchase.getPurchaseToken());
                    }
                }
            }
        });
    }

    /** 支付方法 */
    public void launchPurchaseFlow() {
        // Requires connectBilling to have run, otherwise billingClient is null, and productId to
        // have been set by startPay. A client that is not yet connected gets only a toast, with no
        // retry.
        if (billingClient.isReady()) {

            List<String> ids = new ArrayList<>();
            // A single product id is queried, so at most one entry in the returned list can match.
            ids.add(productId);
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            paramsBuilder.setSkusList(ids);
            paramsBuilder.setType("inapp");
            SkuDetailsParams execParams = paramsBuilder.build();

            billingClient.querySkuDetailsAsync(execParams, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                            skuDetailsList != null) {

                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            // If Play returns no entry matching productId, no flow starts and
                            // nothing is shown.
                            if (productId.equals(sku)) {

                                String p = skuDetails.getPrice();
                                // Keeps only the digits and dots of the price, so "HK$38.00" becomes
                                // "38.00". price and currencyCode stay in fields so submitOrder
                                // can track revenue.
                                Pattern pattern = Pattern.compile("[^0-9.]");
                                Matcher matcher = pattern.matcher(p);
                                p = matcher.replaceAll("").trim();
                                price = p;
                                currencyCode = skuDetails.getPriceCurrencyCode();

                                BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
                                flowParamsBuilder.setSkuDetails(skuDetails);

                                // 格式：用户ID|订单号|商品ID
                                flowParamsBuilder.setObfuscatedAccountId(userId + "|" + orderSn + "|" + productId);
                                // 格式：价格|币种
                                flowParamsBuilder.setObfuscatedProfileId(price+"|"+currencyCode);

                                BillingFlowParams flowParams = flowParamsBuilder.build();
                                billingClient.launchBillingFlow(activityRef.get(), flowParams);
                            }
                        }

                    }
                }
            });

        } else {
            Toast.makeText(activityRef.get(), "google支付不可用 ", Toast.LENGTH_SHORT).show();
        }
    }

    //开始购买之前要连结Google Play Billing Library
    public void connectBilling() {
        // Each call builds a fresh client with the purchase listener, replacing any earlier one.
        BillingClient.Builder buildClient = BillingClient.newBuilder(activityRef.get());

        // 建立监听接口
        buildClient.setListener(purchasesListener);
        buildClient.enablePendingPurchases();

        billingClient = buildClient.build();

        // The setup outcome is only logged. Later methods decide whether to proceed by calling
        // isReady on the client.
        if (!billingClient.isReady()) {

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult != null) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d(TAG, "BillingClient.BillingResponseCode.OK");
                        } else {
                            Log.e(TAG, "google支付不可用 " + billingResult.getResponseCode());
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected");
                }
            });
        }
    }

    /**
     * Consumes right away if connected. Otherwise it consumes after a fresh connection whose
     * response code is OK. The consume result is not checked in either path.
     */
    private void consumePurchase(final String purchaseToken) {
        if (billingClient.isReady()) {

            ConsumeParams.Builder consumeBuilder = ConsumeParams.newBuilder();
            consumeBuilder.setPurchaseToken(purchaseToken);
            ConsumeParams consumeParams = consumeBuilder.build();

            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {

                }
            });

        } else {
            // Reconnects the same client and consumes only after setup reports OK; other results
            // leave the token unconsumed.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult != null) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            ConsumeParams.Builder consumeBuilder = ConsumeParams.newBuilder();
                            consumeBuilder.setPurchaseToken(purchaseToken);
                            ConsumeParams consumeParams = consumeBuilder.build();
                            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String outToken) {

                                }
                            });
                        }
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    /** 外界调用此方法 */
    public void startPay(final Activity activity, HashMap<String, String> params) {

        // The product id is read from the "cp_product_id" key. When it is missing, the method
        // stops after a toast, and no order request or pending-order retry happens.
        productId = params.get("cp_product_id");
        if (productId == null) {
            Toast.makeText(activity, "商品id不能为空", Toast.LENGTH_SHORT).show();
        } else {

            // A previously saved unverified order is resent before the new order is created.
            retryPendingOrder();
            // The whole params map goes to the order endpoint as given.
            HttpHelper.post(ApiUrls.orderUrl, params, new DialogCallback<HashMap>(activity, true) {

                @Override
                public void onResult(HttpResult<HashMap> result) {
                    Log.d("","");
                    // The order number comes from the server's response data. Only when it is
                    // present are the user id captured and the purchase flow launched.
                    String order_sn = (String) result.getData().get("order_sn");
                    if(order_sn!=null){
                        orderSn = order_sn;
                        userId = SystemInfo.getInstance().userId;
                        launchPurchaseFlow();
                    }else{
                        Toast.makeText(activityRef.get(),"订单不能为空", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                }
            });

        }

    }

    /**
     * 将订单数据提交给游戏服务器，以进行支付验证
     * 
     * @param purchaseToken
     *            谷歌支付token
     * @param purchaseOrder
     *            谷歌支付订单号
     * @param orderSn
     *            此订单号要用游戏服务器的数据库关联起来，便于验证自家订单
     */
    private void submitOrder(String purchaseToken, String purchaseOrder, String orderSn, String productId) {

        Log.d("", "");
        // 提交服务器验证交易
        HashMap<String, String> params = new HashMap<>();
        // These four values must match the keys that savePendingOrder stores and retryPendingOrder
        // sends, because both posts go to the same notify endpoint.
        params.put("order_sn", orderSn);
        params.put("product_id", productId);
        params.put("purchase_token", purchaseToken);
        params.put("purchase_order", purchaseOrder);

        // Copied into locals when the request is made, so a later launchPurchaseFlow overwriting
        // the fields cannot change the revenue or saved values for this purchase.
        final String price = this.price;
        final String currencyCode = this.currencyCode;

        HttpHelper.post(ApiUrls.googleNotifyUrl, params, new DialogCallback<HashMap>(activityRef.get(), true) {

            @Override
            public void onResult(HttpResult<HashMap> result) {
                // 支付成功
                AdjustEvents.trackRevenue(price, currencyCode);
                Toast.makeText(activityRef.get(),"支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if(e instanceof SdkException){
                    SdkException sdkException = (SdkException)e;
                    // Only codes -101 and -102 keep the order for a later retry; any other error
                    // drops it. The save uses the user id current at error time.
                    if(sdkException.getCode() == -102 || sdkException.getCode() == -101 ) {
                        // 支付失败，记录订单信息到本地，待下次游戏提交订单之前进行验证
                        savePendingOrder(SystemInfo.getInstance().userId, orderSn, productId, purchaseToken,
                                purchaseOrder, price, currencyCode);
                    }
                }
            }
        });
    }

    public void retryPendingOrder() {
        // One pending order per user is kept under "hw_order" plus the user id; an empty value
        // means there is nothing to retry.
        String data = PrefsUtils.getInstance().getString("hw_order" + SystemInfo.getInstance().userId, "");
        if (data != null && data.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                HashMap<String, String> params = new HashMap<>();
                params.put("order_sn", jsonObject.optString("order_sn"));
                params.put("product_id", jsonObject.optString("product_id"));
                params.put("purchase_token", jsonObject.optString("purchase_token"));
                params.put("purchase_order", jsonObject.optString("purchase_order"));

                final String money = jsonObject.optString("money");
                final String currencyCode = jsonObject.optString("currency_code");

                HttpHelper.post(ApiUrls.googleNotifyUrl, params, new DialogCallback<HashMap>(activityRef.get(), true) {

                    @Override
                    public void onResult(HttpResult<HashMap> result) {

                        // Revenue is tracked only when both stored values are non-blank.
                        if(!FileUtils.isBlank(money) && !FileUtils.isBlank(currencyCode)){
                            AdjustEvents.trackRevenue(money, currencyCode);
                        }

                        // 将本地保存的订单清除，下次不需要再做验证
                        PrefsUtils.getInstance().putString("hw_order" + SystemInfo.getInstance().userId, null);

                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        if(e instanceof SdkException){
                            SdkException sdkException = (SdkException)e;
                            // Codes -101 and -102 leave the stored order in place for the next
                            // retry; any other error clears it.
                            if(sdkException.getCode() == -102 || sdkException.getCode() == -101) {
                                return;
                            }
                        }
                        // 表明订单验证失败，不再需要保留此订单信息
                        PrefsUtils.getInstance().putString("hw_order" + SystemInfo.getInstance().userId, null);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 存储google支付订单的数据，以待后续进行订单验证
     */
    public void savePendingOrder(String userId, String orderSn, String productId, String purchaseToken,
                                 String purchaseOrder, String money, String currencyCode) {
        // Stores the keys that retryPendingOrder reads back; a later save for the same user
        // replaces the earlier order.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("order_sn", orderSn);
            jsonObject.put("product_id", productId);
            jsonObject.put("purchase_token", purchaseToken);
            jsonObject.put("purchase_order", purchaseOrder);
            jsonObject.put("money", money);
            jsonObject.put("currency_code", currencyCode);

            // 存储到本地
            PrefsUtils.getInstance().putString("hw_order" + userId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
