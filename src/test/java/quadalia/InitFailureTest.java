/*
 * Starts the app with an empty app key in its manifest meta-data and checks that SDK init reports
 * false to the engine. It also checks that the failure dialog shows the code and message, and that
 * confirming it both finishes the activity and kills the process.
 */
package quadalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import org.bradalix.engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@Config(application = InitFailureTest.NoAppKeyApp.class)
public class InitFailureTest {

    /** The game app with an empty app key in its meta-data. */
    public static class NoAppKeyApp extends GameApp {
        @Override
        public void onCreate() {
            // The key is blanked before super.onCreate runs, so anything GameApp's start reads
            // from meta-data already sees the empty value.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData.putString("BFYX_APP_KEY", "");
            super.onCreate();
        }
    }

    @Test
    public void anEmptyAppKeyFailsInitAndItsDialogEndsTheApp() throws Exception {
        GameActivity activity = Device.startApp().get();
        assertEquals("init false", Engine.lastMessage());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("初始化SDK失败，code:1,msg:初始化失败", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so idling it runs the finish and the kill
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
