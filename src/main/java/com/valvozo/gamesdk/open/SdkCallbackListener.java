/*
 * Declares a generic callback that takes an integer type and a result of type T.
 */
package com.valvozo.gamesdk.open;

/**
 * Function: sdk通用回调
 */
public interface SdkCallbackListener<T>{
    void callback(int type, T resultMsg);
}
