/*
 * Checks logout before any login and after a guest login, then an account switch after a token
 * login, reading the engine's last message and the login state held by SystemInfo and BFGameSdk.
 */
package com.valvozo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.ui.LoginDialog;

import org.bradalix.engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        Device.started();
        Device.sdk().logout();
        assertEquals("1001 1 登出失败！", Engine.lastMessage());

        String userId = Device.guestLogin();
        Device.sdk().logout();
        assertEquals("1004", Engine.lastMessage());
        // Logout with code 1004 clears the user id and session token to empty strings.
        assertEquals("", SystemInfo.getInstance().userId);
        assertEquals("", SystemInfo.getInstance().sessionToken);
        assertFalse(BFGameSdk.getInstance().isSdkLogin());

        // The stored user's token login (once), then a switch: logout and the login dialog.
        Device.login();
        Device.runUntil(() -> BFGameSdk.getInstance().isSdkLogin());
        assertEquals(userId, SystemInfo.getInstance().userId);
        // Waits just over one second before the switch, clear of the one-second window in which
        // SignInTest shows a repeated login call being dropped.
        Thread.sleep(1100);
        Device.sdk().swichLogin();
        assertEquals("1004", Engine.lastMessage());
        assertFalse(BFGameSdk.getInstance().isSdkLogin());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
