package quadalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.login.LoginDispatcher;
import com.valvozo.gamesdk.ops.SplashAdManager;
import com.valvozo.gamesdk.tools.PrefsUtils;
import com.valvozo.gamesdk.view.SplashDialog;

import org.bradalix.engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;

import device.Device;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Depth-first search for the first ImageView in a view tree; a leaf that is neither an
     * ImageView nor a ViewGroup skips the loop and yields null.
     */
    private static ImageView imageIn(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView image = imageIn(((ViewGroup) view).getChildAt(i));
            if (image != null) {
                return image;
            }
        }
        return null;
    }

    @Test
    public void startInitsTheSdkShowsTheSplashAdAndCachesTheExitImage() throws Exception {
        SdkServer server = Device.server();
        GameActivity activity = Device.startApp().get();
        // The start permissions granted at the prompt: init at once.
        assertEquals("init true", Engine.lastMessage());
        // The Adjust stub logs trackEvent as the token followed by any revenue, so this last entry
        // means an event with that token and no revenue was tracked after the config line.
        assertEquals("nstd8m", ShadowLog.getLogsForTag("Adjust").get(ShadowLog.getLogsForTag("Adjust").size() - 1).msg);
        assertEquals(10000, Device.sdk().getGid());
        assertEquals(10000, Device.sdk().getPid());

        File exitImage = new File(GameConfig.cacheDir, "exit.png");
        // runUntil advances the looper's clock while idle, so the splash appears without real
        // delays; the uptime is noted right after it shows.
        Device.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SplashDialog);
        long shown = SystemClock.uptimeMillis();
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertTrue(imageIn(splash.getWindow().getDecorView()).getDrawable() instanceof BitmapDrawable);
        // The splash closes itself after its 3 seconds.
        Device.runUntil(() -> !splash.isShowing());
        // The bound is measured on the looper's clock, which runUntil advances, leaving room past
        // the splash's own three seconds.
        assertTrue(SystemClock.uptimeMillis() - shown < 4000);
        // Waiting on size rather than existence means a file created but not yet filled does not
        // end the wait.
        Device.runUntil(() -> exitImage.length() > 1024);
        assertEquals(server.baseUrl() + "page/more", LoginDispatcher.kvModel.getValue());

        // The random id comes from Adjust and goes with every request, beside the device's id.
        String randomId = PrefsUtils.getInstance().getString("random_id", "");
        // The Adjust stub creates its adid only on the first onResume after onCreate, so this
        // comparison holds only once the activity has resumed.
        assertEquals(Adjust.getAdid(), randomId);
        Map<String, String> initGame = server.received("sdk/index/initgame").get(0);
        assertEquals(randomId, initGame.get("adjust_id"));
        // is_first goes out as "1" with this first init request, and the stored flag reads "0"
        // afterwards.
        assertEquals("1", initGame.get("is_first"));
        assertTrue(initGame.get("device_id").startsWith("drm_"));
        assertEquals("0", PrefsUtils.getInstance().getString("is_first", ""));

        // A cleared cache: the next splash ad request downloads the ad again.
        File splashImage = new File(GameConfig.cacheDir, "splash.png");
        assertTrue(splashImage.delete());
        // A fresh manager with a callback that ignores its arguments asks for the ad again; with
        // the cached image deleted, it has to download before it can show.
        SplashAdManager splashAd = new SplashAdManager();
        splashAd.init(activity, (type, message) -> { });
        splashAd.loadSplashAd();
        // Both conditions are needed: a new dialog alone could appear before the image is back on
        // disk, and the old splash must not satisfy the wait.
        Device.runUntil(() -> ShadowDialog.getLatestDialog() != splash && splashImage.exists());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
        assertTrue(imageIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getDrawable() instanceof BitmapDrawable);
    }
}
