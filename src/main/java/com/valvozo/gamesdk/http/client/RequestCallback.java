/*
 * Contract that HttpHelper.post drives: onStart with the mutable parameter map before sending,
 * then onSuccess with the raw body or onError with the failure.
 */
package com.valvozo.gamesdk.http.client;

import java.util.Map;

public interface RequestCallback {

    void onStart(String url, Map<String, String> params);
    void onError(Exception e);
    void onSuccess(String json);

    /**
     * Builds an empty implementation and returns true; the interface constant initialized takes
     * this value when the interface is initialized.
     */
    static boolean initialize(){
        new RequestCallback() {
            @Override
            public void onStart(String url, Map<String, String> params) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onSuccess(String json) {

            }
        };
        return true;
    }

    // 声明并初始化标志
    boolean initialized = initialize();
}
