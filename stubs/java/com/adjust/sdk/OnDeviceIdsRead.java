package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's device id callback.
 */
public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
