package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's setup: G sets the application id, E initialises the SDK.
 */
public class FacebookSdk {
    private static String applicationId;
    private static Context applicationContext;

    public static void G(String appId) {
        applicationId = appId;
    }

    public static void E(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
