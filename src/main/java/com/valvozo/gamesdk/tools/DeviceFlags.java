package com.valvozo.gamesdk.tools;

import android.os.Build;

/**
 * Flags read from the device's Build values. An emulator may not register, and gets no guest login.
 */
public class DeviceFlags {
    public static boolean emulator = false;
    public static boolean guestLoginDisabled = false;

    public static void init() {
        emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
        guestLoginDisabled = emulator;
    }
}
