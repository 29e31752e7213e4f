/*
 * Exercises public entry points of the game SDK and the platform bridge under Robolectric. These
 * are the version and id getters, logging with logout, dialog sizing with and without portrait,
 * the file MD5 helper, and the two calls that pass messages to the engine. The tests check return
 * values, shared static fields, the log, or the engine's last message; none of them drives any UI.
 */
package org.bradalix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvozo.gamesdk.BFGameSdk;
import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.tools.AppUtils;

import org.bradalix.engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void sdkVersionIdsLogAndLogin() {
        BFGameSdk sdk = BFGameSdk.getInstance();
        assertEquals("4.1.4.0", sdk.getSDKVersion());
        // The version's last part goes from 0 to 1 once the test server is on, so this call has to
        // sit between the two asserts.
        sdk.enableTestServer();
        assertEquals("4.1.4.1", sdk.getSDKVersion());

        // With no platform id set, getPID gives 10000; after a numeric "7" it gives 7, while
        // getGID is expected to stay 10000 even after channelId is set to a non-number.
        assertEquals(10000, sdk.getPID());
        SystemInfo.getInstance().platformId = "7";
        SystemInfo.getInstance().channelId = "not a number";
        assertEquals(7, sdk.getPID());
        assertEquals(10000, sdk.getGID());

        // Logging is switched on before the logout, so the logout with a null argument is expected
        // to write at least one entry under the SDK's tag and leave the SDK logged out.
        sdk.enableLog(true);
        sdk.sdkLoginOut(null);
        assertFalse(ShadowLog.getLogsForTag("***BFYXGameSDK***").isEmpty());
        assertFalse(sdk.isSdkLogin());
    }

    @Test
    public void allowPortraitSizesTheDialogsForPortrait() {
        // Robolectric's screen: 470 by 320 pixels.
        BFGameSdk.getInstance().allowPortrait(false);
        // The static sizes change only when initScreenSize runs again after each allowPortrait
        // call; without portrait the long side is 272, and with it the long side is the screen's
        // full short edge, 320.
        AppUtils.initScreenSize();
        assertEquals(272, AppUtils.screenLongSide);
        assertEquals(249, AppUtils.screenShortSide);
        BFGameSdk.getInstance().allowPortrait(true);
        AppUtils.initScreenSize();
        assertEquals(320, AppUtils.screenLongSide);
        assertEquals(256, AppUtils.screenShortSide);
    }

    @Test
    public void fileMd5() throws Exception {
        // A file holding the three bytes of "abc" has a fixed digest, expected as upper-case hex;
        // deleting the file afterwards checks that computeMd5 answers null for a missing file
        // instead of throwing.
        File file = File.createTempFile("md5", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Utils.computeMd5(file));
        assertTrue(file.delete());
        assertNull(Md5Utils.computeMd5(file));
    }

    @Test
    public void loginUiAndAgeIconReachTheEngine() {
        // The engine keeps the last message it was sent: the login UI request is the code 1013
        // alone, and the age icon is 1014, a space, then the URL unchanged.
        BasePlatformSDK.gotoLoginUI();
        assertEquals("1013", Engine.lastMessage());
        BasePlatformSDK.setAgeIconUrl("http://127.0.0.1/age.png");
        assertEquals("1014 http://127.0.0.1/age.png", Engine.lastMessage());
    }
}
