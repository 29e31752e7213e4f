/*
 * Sets up process-wide services when the application starts: it records itself as the static
 * instance, initializes preferences, creates a scheduled pool of three threads, and initializes
 * Facebook and Adjust before any activity callback runs. The registered activity callbacks forward
 * only pause and resume to Adjust so it can track foreground sessions.
 */
package com.valvozo.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.tools.PrefsUtils;
import com.facebook.FacebookSdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class GameSdkApplication extends Application {
    private ScheduledExecutorService executorService;

    private static GameSdkApplication instance;

    /**
     * Returns null until onCreate has run; the same holds for getThreadPoolExecutor.
     */
    public static GameSdkApplication getInstance() {
        return instance;
    }

    public ScheduledExecutorService getThreadPoolExecutor() {
        return executorService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Preferences are initialized first, before the other initialization steps below.
        PrefsUtils.init(this.getApplicationContext());
        executorService = Executors.newScheduledThreadPool(3);
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Called only to create the SystemInfo singleton early; the result is discarded.
        SystemInfo.getInstance();
        AdjustConfig config = new AdjustConfig(this,"YOUR_ADJUST_APP_TOKEN", "production");
        // Configured before the callbacks below are registered, so Adjust.onPause and
        // Adjust.onResume only run afterwards.
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }

    private static final class ActivityCallbacks implements ActivityLifecycleCallbacks {

        /**
         * All callbacks other than pause and resume are left empty.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }
}
