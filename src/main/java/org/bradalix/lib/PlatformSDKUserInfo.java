package org.bradalix.lib;

/**
 * The logged-in user as the engine receives it.
 */
public class PlatformSDKUserInfo {
    public String uid;
    public String token;
}
