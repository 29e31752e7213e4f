/*
 * Covers the launcher activity's start permissions: it asks for six on start, and SDK init waits
 * until all are granted. A partial or empty answer shows a prompt listing the missing groups,
 * whose button opens the app's settings page. Coming back from settings with everything granted
 * lets init finish. With all six granted beforehand, no request is made and init succeeds during
 * setup.
 */
package quadalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.bradalix.engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Test
    public void deniedPermissionsGoToTheSystemThenToSettingsAndInitGoesOn() throws Exception {
        Device.server();
        Device.setNetworkConnected(true);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Drains any activity started for a result during setup, so the later call gets the
        // settings intent and not an earlier one.
        shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6, request.requestedPermissions.length);
        assertFalse(Device.sdk().isInitSuccess());

        // Storage and camera denied: the prompt names each once.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO",
                "android.permission.SEND_SMS");
        int[] results = new int[6];
        for (int i = 0; i < 6; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // Reading results back through checkSelfPermission gives three granted and three denied,
        // as the system would report them; this partial answer leaves init pending behind the
        // prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏需要以下权限才能正常运行：\n存储\n相机\n请前往设置-权限中开启。",
                shadowOf(prompt).getMessage().toString());
        assertFalse(Device.sdk().isInitSuccess());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Even with RESULT_CANCELED, init completes after this, so the activity goes by the
        // permissions now held rather than by the result code.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.xgame.bingfeng.hw.jsmw", settings.intent.getDataString());
        // All six are granted while the user is away in settings, before the result is delivered
        // back.
        app.grantPermissions(Device.START_PERMISSIONS);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(PackageManager.PERMISSION_GRANTED, activity.checkSelfPermission("android.permission.CAMERA"));
        assertEquals("init true", Engine.lastMessage());
        assertTrue(Device.sdk().isInitSuccess());
    }

    @Test
    public void anInterruptedPromptCountsAsDeniedAndGoesToTheSettingsPrompt() throws Exception {
        Device.server();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Android passes empty arrays when the permission dialog is interrupted; the activity
        // treats that as every permission denied, so the prompt has one line per group covering
        // all six.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏需要以下权限才能正常运行：\n电话\n存储\n录音\n相机\n短信\n请前往设置-权限中开启。",
                shadowOf(prompt).getMessage().toString());
        assertFalse(Device.sdk().isInitSuccess());
    }

    @Test
    public void grantedPermissionsCompleteAtOnce() throws Exception {
        Device.server();
        // Granting first means the permission check already passes during setup, so no request is
        // ever recorded and init needs no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Device.START_PERMISSIONS);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(Device.sdk().isInitSuccess());
    }
}
