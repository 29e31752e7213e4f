package org.bradalix.lib;

/**
 * The engine's pay record; the adapter here reports nothing from it.
 */
public class PlatformSDKPayReport {
}
