package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's setup: G sets the application id, E initialises the SDK.
 */
public class FacebookSdk {
    private static String applicationId;

    public static void G(String appId) {
        applicationId = appId;
    }

    public static void E(Context context) {
        // Nothing to set up here: log-in goes through the activity that LoginManager starts.
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
