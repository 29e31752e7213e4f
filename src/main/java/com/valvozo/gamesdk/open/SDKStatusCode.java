/*
 * Integer status codes: 0 to 2 for success, failure and cancel, and 10 to 12 for exit outcomes.
 */
package com.valvozo.gamesdk.open;

public final class SDKStatusCode {

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int CANCLE = 2;
    public static final int EXIT_GAME = 10;
    public static final int EXIT_CANCLE = 11;
    public static final int EXIT_OTHER = 12;


}
