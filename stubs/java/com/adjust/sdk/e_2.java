package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust SDK's device id reader. The Google ad id comes from Google Play
 * services, which this device lacks, so the answer is null.
 */
public class e_2 {
    public static void c(Context context, OnDeviceIdsRead listener) {
        listener.onGoogleAdIdRead(null);
    }
}
