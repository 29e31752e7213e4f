/*
 * Checked exception that carries an int code next to its message, read back with getCode.
 */
package com.valvozo.gamesdk.exception;

public class SdkException extends Exception {

    private int code;

    public SdkException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
