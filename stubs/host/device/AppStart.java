package device;

import android.app.Dialog;

import com.valvozo.gamesdk.view.SplashDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quadalia.GameActivity;

/**
 * The app's start (README): GameApp and the launcher activity on the set-up device, run until the
 * engine has the init result and the splash ad shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("SDK server stand-in at " + Device.server().baseUrl());
        GameActivity activity = Device.started();
        Device.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SplashDialog);
        Dialog splash = ShadowDialog.getLatestDialog();
        System.out.println("screen: " + activity.getClass().getSimpleName() + " resumed, "
                + splash.getClass().getSimpleName() + (splash.isShowing() ? " showing" : " closed"));
    }
}
