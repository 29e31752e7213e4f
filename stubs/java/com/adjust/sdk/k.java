package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust SDK's logger: h() gives the logger, e(..) logs an error, h(..) info.
 */
public class k {
    private static final k logger = new k();

    public static k h() {
        return logger;
    }

    public void e(String format, Object... args) {
        Log.e("Adjust", String.format(format, args));
    }

    public void h(String format, Object... args) {
        Log.i("Adjust", String.format(format, args));
    }
}
