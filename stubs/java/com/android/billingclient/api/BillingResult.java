package com.android.billingclient.api;

/**
 * Stand-in for a Google Play billing result: b() the response code (0 OK, 1 user cancelled, 8
 * item not owned, -1 disconnected), a() its message.
 */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public String a() {
        return debugMessage;
    }

    public int b() {
        return responseCode;
    }
}
