/*
 * Sends role reports, points and item reports through the SDK and checks what the SDK server
 * receives and which Adjust events are logged. report() builds a fixed role with the given type
 * and level and remembers how many Adjust logs and charbase requests exist. It returns only the
 * Adjust messages logged after the call, waiting first for a new charbase request for types 1 to
 * 3. Each test sets the server field before report or lastReport runs.
 */
package com.valvozo.gamesdk;

import static org.junit.Assert.assertEquals;

import com.valvozo.gamesdk.open.ReportItem;
import com.valvozo.gamesdk.open.ReportPoint;

import org.bradalix.lib.PlatformSDKRoleReport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import device.Device;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    private SdkServer server;

    private List<String> report(int type, int level) throws Exception {
        PlatformSDKRoleReport role = new PlatformSDKRoleReport();
        role.type = type;
        role.zoneId = 3;
        role.roleId = 42;
        role.roleName = "勇者";
        role.roleLevel = level;
        // Counts taken before the call let the result hold only the Adjust events this report
        // logged.
        int events = ShadowLog.getLogsForTag("Adjust").size();
        int reports = server.received("sdk/report/charbase").size();
        Device.sdk().roleReport(role);
        // Only types 1 to 3 wait for a new charbase request; types 0 and 7 send none here, so
        // waiting on them would never end.
        if (type >= 1 && type <= 3) {
            Device.runUntil(() -> server.received("sdk/report/charbase").size() > reports);
        }
        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust").subList(events, ShadowLog.getLogsForTag("Adjust").size())) {
            tracked.add(item.msg);
        }
        return tracked;
    }

    /**
     * Returns the newest request on the path; the list must not be empty.
     */
    private Map<String, String> lastReport(String path) {
        List<Map<String, String>> reports = server.received(path);
        return reports.get(reports.size() - 1);
    }

    @Test
    public void roleReportsByTypeWithTheirEvents() throws Exception {
        Device.started();
        server = Device.server();
        String userId = Device.guestLogin();

        assertEquals(0, report(0, 10).size());
        assertEquals(0, server.received("sdk/report/charbase").size());

        // Role creation and server entry each have their own event.
        assertEquals("[oz4ssx]", report(1, 10).toString());
        Map<String, String> sent = lastReport("sdk/report/charbase");
        assertEquals("1", sent.get("type"));
        assertEquals(userId, sent.get("user_id"));
        assertEquals("3", sent.get("cp_server_id"));
        assertEquals("42", sent.get("cp_role_id"));
        assertEquals("勇者", sent.get("cp_role_name"));
        assertEquals("10", sent.get("cp_role_level"));

        // A type 2 report at level 1 logs two events, in this order.
        assertEquals("[dm747r, aido1h]", report(2, 1).toString());
        assertEquals("2", lastReport("sdk/report/charbase").get("type"));
        // Type 3 logs an event only at levels 40, 100 and 150; level 41 logs none but is still
        // sent to the server.
        assertEquals("[z44f5a]", report(3, 40).toString());
        assertEquals("[ogvfjp]", report(3, 100).toString());
        assertEquals("[tyhqlk]", report(3, 150).toString());
        assertEquals("[]", report(3, 41).toString());
        assertEquals("3", lastReport("sdk/report/charbase").get("type"));

        assertEquals(0, report(7, 10).size());
        // Type 7 is rejected with a toast and sends nothing.
        assertEquals("角色上报类型错误", ShadowToast.getTextOfLatestToast());
        // Six requests: one each for types 1 and 2 and four for type 3, while types 0 and 7 sent
        // none.
        assertEquals(6, server.received("sdk/report/charbase").size());
    }

    @Test
    public void reportPointAndItemSendTheirFieldsAndExtend() throws Exception {
        Device.started();
        server = Device.server();
        Device.guestLogin();

        ReportPoint point = new ReportPoint();
        point.setServerId(3);
        point.setRoleId("42");
        point.setRoleLevel(9);
        point.setPoint("tutorial_done");
        point.setValue("1");
        point.addExtends("step", "5");
        BFGameSdk.getInstance().reportPoint(point);
        Device.runUntil(() -> server.received("sdk/report/point").size() > 0);
        Map<String, String> sent = lastReport("sdk/report/point");
        assertEquals("tutorial_done", sent.get("point"));
        assertEquals("9", sent.get("cp_role_level"));
        // The added extends arrive as one JSON object string.
        assertEquals("{\"step\":\"5\"}", sent.get("extend"));

        ReportItem item = new ReportItem();
        item.setServerId(3);
        item.setRoleId("42");
        item.setType(1);
        item.setItemId("gem");
        item.setItemChange(-5);
        item.setItemNum(95);
        item.setDesc("shop");
        BFGameSdk.getInstance().reportItem(item);
        Device.runUntil(() -> server.received("sdk/report/item").size() > 0);
        sent = lastReport("sdk/report/item");
        assertEquals("gem", sent.get("item_id"));
        assertEquals("-5", sent.get("item_change"));
        assertEquals("95", sent.get("item_num"));
        // An item with no extends sends extend as an empty string.
        assertEquals("", sent.get("extend"));
    }
}
