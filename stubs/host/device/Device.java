package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.valvozo.gamesdk.BFGameSdk;
import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.tools.ResourceUtils;
import com.valvozo.gamesdk.ui.LoginDialog;

import org.bradalix.engine.Engine;
import org.bradalix.lib.IPlatformSDK;
import org.bradalix.lib.PlatformSdkManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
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

    /**
     * Starts the launcher activity on the set-up device, and grants the start permissions that it
     * asks for as a user would, at the system's prompt.
     */
    public static ActivityController<GameActivity> startApp() throws Exception {
        server();
        setNetworkConnected(true);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        if (request != null) {
            // The system's prompt pauses the activity; it resumes once the result is in.
            controller.pause();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            controller.resume();
        }
        return controller;
    }

    /**
     * Starts the app and runs it until the engine has the init result and the SDK takes logins (in
     * a new process: once its random id is there and the splash ad has been asked for).
     */
    public static GameActivity started() throws Exception {
        GameActivity activity = startApp().get();
        runUntil(() -> Engine.lastMessage().startsWith("init") && GameConfig.initialized);
        return activity;
    }

    /** The platform SDK as the engine reaches it. */
    public static IPlatformSDK sdk() {
        return PlatformSdkManager.getInstance().getPlatformSDK();
    }

    /** The engine's login call, a second after any earlier one (quicker calls are dropped). */
    public static void login() throws InterruptedException {
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        sdk().login();
    }

    /** Logs in as the device's guest, by the login dialog or the stored guest's token; gives the user id. */
    public static String guestLogin() throws Exception {
        login();
        if (ShadowDialog.getLatestDialog() instanceof LoginDialog) {
            view(ShadowDialog.getLatestDialog(), "hw_login_youke").performClick();
        }
        runUntil(() -> BFGameSdk.getInstance().isSdkLogin());
        return SystemInfo.getInstance().userId;
    }

    /** The view of the dialog that the SDK finds by this name. */
    public static View view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtils.getViewId(dialog.getContext(), name));
    }

    /** The windows the activity's window manager holds, the float ball's among them. */
    public static List<View> windows(Activity activity) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * Runs the main looper one task at a time, its clock going on while it waits for the network,
     * until the condition holds (20 s at most).
     */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                Thread.sleep(2);
            }
        }
    }
}
