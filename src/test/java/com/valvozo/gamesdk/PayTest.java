/*
 * Drives purchases through the SDK against the test store client and SDK server. It covers an
 * order without a product id, an unpaid store answer, a paid one, and paid orders whose notify is
 * lost offline and kept in prefs until resent. Helpers read the store client and Adjust logs, the
 * pending order kept under "hw_order" plus user id, and the last notify the server received. The
 * test flips BillingClient.setPaid between steps, so their order matters. A second test saves a
 * pending order with an unknown order number and checks that the refused retry drops it.
 */
package com.valvozo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.tools.BillingManager;
import com.valvozo.gamesdk.tools.PrefsUtils;

import org.bradalix.lib.PlatformSDKPayParams;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import device.Device;
import quadalia.GameActivity;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String GEM60 = "com.xgame.jsmw.gem60";
    private static final String GEM300 = "com.xgame.jsmw.gem300";

    /**
     * Every order carries the same amount and role fields; only the product id varies, and null is
     * used to trip the missing-id check.
     */
    private static PlatformSDKPayParams order(String productId) {
        PlatformSDKPayParams params = new PlatformSDKPayParams();
        params.money = 6.9f;
        params.order_no = "game-1";
        params.sid = 3;
        params.roleId = 42;
        params.roleName = "勇者";
        params.roleLevel = 9;
        params.subject = "60 宝石";
        params.cp_param = "x=1";
        params.product_id = productId;
        return params;
    }

    private static List<ShadowLog.LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    /**
     * Scans every log of the tag and keeps the last message that begins with the prefix, or null
     * if none does.
     */
    private static String lastLog(String tag, String start) {
        String last = null;
        for (ShadowLog.LogItem item : logs(tag)) {
            last = item.msg.startsWith(start) ? item.msg : last;
        }
        return last;
    }

    private static String pending(String userId) {
        return PrefsUtils.getInstance().getString("hw_order" + userId, "");
    }

    /**
     * Takes the newest notify request; the list must not be empty.
     */
    private static Map<String, String> lastNotify(SdkServer server) {
        List<Map<String, String>> notified = server.received("service/paycenter.google/notify");
        return notified.get(notified.size() - 1);
    }

    /** Pays with the network lost after the store's flow: the order is kept; gives its number. */
    private String payAndLoseTheNetwork(String productId, String userId) throws Exception {
        String flow = lastLog("BillingClient", "purchase flow");
        Device.sdk().pay(order(productId));
        // The != compares references, so any newer flow log ends the wait, whatever its text.
        Device.runUntil(() -> lastLog("BillingClient", "purchase flow") != flow);
        // Cutting the network after the store flow starts makes the notify fail, so the order is
        // kept in prefs until the wait sees it.
        Device.setNetworkConnected(false);
        Device.runUntil(() -> !pending(userId).isEmpty());
        Device.setNetworkConnected(true);
        return new JSONObject(pending(userId)).getString("order_sn");
    }

    @Test
    public void payUnpaidPaidAndAnOrderKeptOverANetworkFailure() throws Exception {
        Device.started();
        SdkServer server = Device.server();
        String userId = Device.guestLogin();

        Device.sdk().pay(order(null));
        assertEquals("商品id不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("sdk/order/order").isEmpty());

        // The store answers unpaid by default: nothing reaches the notify URL.
        Device.sdk().pay(order(GEM60));
        Device.runUntil(() -> "取消支付 USER_CANCELED".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> serverOrder = server.received("sdk/order/order").get(0);
        assertEquals(GEM60, serverOrder.get("cp_product_id"));
        // The order's 6.9 reaches the server as "6".
        assertEquals("6", serverOrder.get("cp_pay_money"));
        assertEquals("1", serverOrder.get("pay_type"));
        // The flow log carries the product, then the user id, the order number "SN" plus digits,
        // the product and the store price 38.00, with HKD last, separated by bars.
        assertTrue(lastLog("BillingClient", "purchase flow").matches("purchase flow " + GEM60 + " " + userId + "\\|SN\\d+\\|" + GEM60 + " 38.00\\|HKD"));
        assertTrue(server.received("service/paycenter.google/notify").isEmpty());

        // Paid: notified, revenue tracked, consumed.
        BillingClient.setPaid(true);
        Device.sdk().pay(order(GEM60));
        Device.runUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // The order number is the second bar-separated field of the newest flow log.
        String orderSn = lastLog("BillingClient", "purchase flow").split("\\|")[1];
        Map<String, String> notify = server.received("service/paycenter.google/notify").get(0);
        assertEquals(orderSn, notify.get("order_sn"));
        assertEquals(GEM60, notify.get("product_id"));
        assertEquals("thm0gy 38.0 HKD", lastLog("Adjust", "thm0gy"));
        assertEquals("consume " + notify.get("purchase_token") + " 0", lastLog("BillingClient", "consume"));

        // A notify lost to the network is kept, and sent again before the next order.
        String kept = payAndLoseTheNetwork(GEM300, userId);
        BillingClient.setPaid(false);
        // Counting toasts keeps the wait from ending on the earlier cancel toast with the same
        // text.
        int toasts = ShadowToast.shownToastCount();
        Device.sdk().pay(order(GEM60));
        Device.runUntil(() -> pending(userId).isEmpty() && ShadowToast.shownToastCount() > toasts
                && "取消支付 USER_CANCELED".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(kept, lastNotify(server).get("order_sn"));
        // Resending the kept GEM300 order tracks its own revenue event, 198.0 HKD.
        assertEquals("thm0gy 198.0 HKD", lastLog("Adjust", "thm0gy"));

        // ... and after the next token login.
        BillingClient.setPaid(true);
        kept = payAndLoseTheNetwork(GEM300, userId);
        Device.sdk().logout();
        Device.login();
        Device.runUntil(() -> pending(userId).isEmpty());
        assertEquals(kept, lastNotify(server).get("order_sn"));
    }

    @Test
    public void aPendingOrderTheServerRefusesIsDropped() throws Exception {
        GameActivity activity = Device.started();
        String userId = SystemInfo.getInstance().userId;
        BillingManager billing = new BillingManager(activity);
        // Saves an order number the test server does not know, so the retry is refused and the
        // pending order is removed.
        billing.savePendingOrder(userId, "SN-unknown", GEM60, "token", "GPA.1", "38.00", "HKD");
        billing.retryPendingOrder();
        Device.runUntil(() -> pending(userId).isEmpty());
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
