package org.bradalix.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The bridge to the engine: messages go to its native side, and exit runs on the main thread.
 */
public class EvtHelper {
    static {
        System.loadLibrary("engine");
    }

    private static final MainHandler sMainHandler = new MainHandler();
    private static Activity sActivity;

    public static native void nativeBeginPostMsg();

    public static native void nativePostMsgInt(int value);

    public static native void nativePostMsgString(String value);

    public static native void nativeEndPostMsg();

    /**
     * Hands the platform SDK's init result to the engine.
     */
    public static native void onInitPlatformSDKFinal(boolean isSuccess);

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static MainHandler getMainHandler() {
        return sMainHandler;
    }

    /**
     * Ends the game's activity and its process.
     */
    public static void exitApp() {
        if (sActivity != null) {
            sActivity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static class MainHandler extends Handler {
        MainHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * The user confirmed exit: the platform SDK uninits, which then calls handleUninit.
         */
        public void handleExit() {
            post(new Runnable() {
                @Override
                public void run() {
                    PlatformSdkManager.getInstance().getPlatformSDK().uninit();
                }
            });
        }

        public void handleUninit() {
            post(new Runnable() {
                @Override
                public void run() {
                    exitApp();
                }
            });
        }
    }
}
