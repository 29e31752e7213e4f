package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import quadalia.GameActivity;
import sdkserver.SdkServer;

/**
 * The device the app starts on under Robolectric: a connected network, the SDK server stand-in
 * that the "sdk.baseUrl" setting points at, and the start permissions granted as a user would.
 */
public final class Device {
    public static final String[] START_PERMISSIONS = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.SEND_SMS"};

    private static SdkServer server;

    /** The SDK server stand-in, started once for this JVM's sandbox. */
    public static synchronized SdkServer server() throws Exception {
        if (server == null) {
            server = new SdkServer();
            System.setProperty("sdk.baseUrl", server.baseUrl());
        }
        return server;
    }

    public static void setNetworkConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Starts the launcher activity on the set-up device, with the start permissions granted. */
    public static ActivityController<GameActivity> startApp() throws Exception {
        server();
        setNetworkConnected(true);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(START_PERMISSIONS);
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Runs the main looper, and waits for the network, until the condition holds (10 s at most). */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
