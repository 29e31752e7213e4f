package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's setup: the application id and the SDK's initialisation.
 */
public class FacebookSdk {
    private static String applicationId;

    public static void setApplicationId(String appId) {
        applicationId = appId;
    }

    public static void sdkInitialize(Context context) {
        // Nothing to set up here: log-in goes through the activity that LoginManager starts.
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
