/*
 * Tests the exit dialog once the exit image is cached. requestExit and the back key both show the
 * dialog; cancel closes it and leaves the activity running; the exit button leads to a process
 * kill with the activity finishing. The second test calls sdkExit four times and checks the code
 * each way of leaving the dialog reports.
 */
package com.valvozo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.view.dialog.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import device.Device;
import quadalia.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * Both tests wait for this file to exceed 1024 bytes, taking that as the exit image having
     * been fetched and written.
     */
    private static final File EXIT_IMAGE = new File(GameConfig.cacheDir, "exit.png");

    @Test
    public void exitDialogWithTheCachedImageEndsTheApp() throws Exception {
        GameActivity activity = Device.started();
        Device.runUntil(() -> EXIT_IMAGE.length() > 1024);
        assertTrue(Device.sdk().requestExit());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // With the cached image present, the dialog shows it as a bitmap and hides the parting
        // line.
        assertTrue(((ImageView) Device.view(dialog, "image_content")).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, Device.view(dialog, "parting_line").getVisibility());

        Device.view(dialog, "text_cancel").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The back key asks too; exit ends in uninit and the app's end.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Device.view(dialog, "btn_exit").performClick();
        // The kill is awaited with runUntil rather than asserted at once, because exit goes
        // through queued work first. isFinishing then holds because EvtHelper.exitApp finishes the
        // activity it was given before killing the process.
        Device.runUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelReports11AndTheOtherChoice12WithItsLink() throws Exception {
        GameActivity activity = Device.started();
        Device.runUntil(() -> EXIT_IMAGE.length() > 1024);
        List<String> results = new ArrayList<>();
        BFGameSdk sdk = BFGameSdk.getInstance();

        sdk.sdkExit(activity, (code, result) -> results.add(code + " " + result));
        Device.view(ShadowDialog.getLatestDialog(), "text_cancel").performClick();
        sdk.sdkExit(activity, (code, result) -> results.add(code + " " + result));
        // Cancelling the dialog itself, rather than pressing its cancel button, must report the
        // same code 11.
        ShadowDialog.getLatestDialog().cancel();
        // Idling the main looper lets work queued by cancel() run before the next sdkExit call.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        sdk.sdkExit(activity, (code, result) -> results.add(code + " " + result));
        Device.view(ShadowDialog.getLatestDialog(), "btn_other").performClick();
        sdk.sdkExit(activity, (code, result) -> results.add(code + " " + result));
        Device.view(ShadowDialog.getLatestDialog(), "image_content").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Results follow the call order: both ways of cancelling report 11, and the other button
        // and the image tap each report 12.
        assertEquals("[11 EXIT_CANCLE, 11 EXIT_CANCLE, 12 EXIT_OTHER, 12 EXIT_OTHER]", results.toString());
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The started VIEW intent points at page/more on the test server.
        assertEquals(Device.server().baseUrl() + "page/more", link.getDataString());
        // None of the four choices finishes the activity.
        assertFalse(activity.isFinishing());
    }
}
