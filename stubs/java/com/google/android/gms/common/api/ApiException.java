package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services error with its status code.
 */
public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
    }
}
