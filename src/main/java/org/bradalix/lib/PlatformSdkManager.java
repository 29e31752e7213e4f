/*
 * A process-wide singleton holding a context and the platform SDK adapter. GameActivity sets the
 * adapter in onCreate. Each getter returns null until its setter, or init, has run.
 */
package org.bradalix.lib;

import android.content.Context;

/**
 * Holds the platform SDK adapter that the engine calls.
 */
public class PlatformSdkManager {
    private static final PlatformSdkManager instance = new PlatformSdkManager();

    private Context mContext;
    private IPlatformSDK mPlatformSDK;

    public static PlatformSdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setPlatformSDK(IPlatformSDK platformSDK) {
        mPlatformSDK = platformSDK;
    }

    public IPlatformSDK getPlatformSDK() {
        return mPlatformSDK;
    }
}
