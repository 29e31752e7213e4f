package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Adjust attribution SDK: logs each event under the tag "Adjust" and gives the
 * device an adid once its first session has started (the first resume after onCreate).
 */
public class Adjust {
    private static SharedPreferences prefs;

    public static void onCreate(AdjustConfig config) {
        prefs = config.context.getSharedPreferences("adjust", Context.MODE_PRIVATE);
        Log.i("Adjust", String.format("config token [%s] environment [%s]", config.appToken, config.environment));
    }

    /**
     * The Google ad id comes from Google Play services, which this device lacks, so the answer is
     * null.
     */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead listener) {
        listener.onGoogleAdIdRead(null);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", event.toString());
    }

    /**
     * The device's adid, or null before one exists.
     */
    public static String getAdid() {
        return prefs == null ? null : prefs.getString("adid", null);
    }

    public static void onPause() {
        Log.i("Adjust", "session paused");
    }

    public static void onResume() {
        if (prefs != null && getAdid() == null) {
            prefs.edit().putString("adid", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }
}
