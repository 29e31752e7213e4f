/*
 * Sets an emulator fingerprint, starts the game, and checks three things: both DeviceFlags fields
 * are set, the login dialog hides its guest entry, and a register request fails with code -3. It
 * then resets the Build values and runs init again to see both flags cleared.
 */
package com.valvozo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valvozo.gamesdk.exception.SdkException;
import com.valvozo.gamesdk.http.ApiUrls;
import com.valvozo.gamesdk.http.HttpHelper;
import com.valvozo.gamesdk.http.HttpResult;
import com.valvozo.gamesdk.http.client.JsonCallback;
import com.valvozo.gamesdk.tools.DeviceFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class DeviceFlagsTest {

    @Test
    public void anEmulatorGetsNoGuestLoginAndMayNotRegister() throws Exception {
        // The "generic" prefix alone satisfies the first test in DeviceFlags.init. Since both
        // flags default to false, Device.started must run init for the next assertions to hold.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        Device.started();
        assertTrue(DeviceFlags.emulator);
        assertTrue(DeviceFlags.guestLoginDisabled);
        Device.login();
        assertEquals(View.GONE, Device.view(ShadowDialog.getLatestDialog(), "hw_login_youke").getVisibility());

        List<String> errors = new ArrayList<>();
        // The errors list is checked right after post returns, with no waiting, so the emulator
        // rejection must reach onError during the call.
        HttpHelper.post(ApiUrls.registerUrl, null, new JsonCallback<String>() {
            @Override
            public void onResult(HttpResult<String> result) {
            }

            @Override
            public void onError(Exception e) {
                errors.add(((SdkException) e).getCode() + " " + e.getMessage());
            }
        });
        assertEquals("[-3 模拟器注册失败，请使用手机进行注册]", errors.toString());

        // A phone's build values clear both flags.
        ShadowBuild.reset();
        // The flags are plain statics computed only when init runs, so init must be called again
        // after the reset.
        DeviceFlags.init();
        assertFalse(DeviceFlags.emulator);
        assertFalse(DeviceFlags.guestLoginDisabled);
    }
}
