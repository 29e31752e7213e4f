package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust SDK's logger, which AdjustFactory.getLogger() gives.
 */
public class Logger {
    public void error(String format, Object... args) {
        Log.e("Adjust", String.format(format, args));
    }

    public void warn(String format, Object... args) {
        Log.w("Adjust", String.format(format, args));
    }
}
