/*
 * Loads a native library when the class initializes and declares one native string method. It also
 * joins a parameter map into key-sorted key=value pairs separated by &, and fills a map with
 * common device, game and user fields read from SystemInfo and from a stored preference.
 */
package com.valvozo.gamesdk.tools;

import android.text.TextUtils;
import android.util.Log;

import com.valvozo.gamesdk.config.SystemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Function:加密使用的辅助工具
 */
public class GameSignUtils {


    static {
        // Runs once, on first use of the class. If the library is missing, initialization fails
        // with UnsatisfiedLinkError, and later uses of the class throw NoClassDefFoundError.
        System.loadLibrary("BFGame");
    }

    /**
     * Implemented in the native library loaded above.
     */
    public native static String getSignString(String key);




    /**
     * 对键值对按键的字典序列进行排序,返回key=value&key=value&key=value形式的字符串
     *
     * @param paramHashMap 参数键值对
     * @return 排序后并连接成的字符串
     */
    public static String sortAndJoin(Map<String, String> paramHashMap) {
        // Null or empty input returns "", which also keeps deleteCharAt below from running on an
        // empty builder.
        if (paramHashMap == null || paramHashMap.size() == 0) {
            Log.e("********", "HashMapKeyValueSort  paramHashMap为空");
            return "";
        }
        List<Map.Entry<String, String>> entries = new ArrayList<>(paramHashMap.entrySet());
        // Keys sort by String.compareTo, that is by UTF-16 code unit, so uppercase comes before
        // lowercase: {b=2, A=1, a=3} gives A=1&a=3&b=2.
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        StringBuilder sbwKeyValueSort = new StringBuilder();
        for (Map.Entry<String, String> entry : entries) {
            sbwKeyValueSort.append(entry.getKey());
            sbwKeyValueSort.append("=");
            String value = entry.getValue();
            // A null value becomes empty, so {a=null} yields "a=".
            if (value == null) {
                value = "";
            }
            sbwKeyValueSort.append(value);
            sbwKeyValueSort.append("&");
        }
        // Removes the trailing & left by the loop.
        sbwKeyValueSort.deleteCharAt(sbwKeyValueSort.length() - 1);
        return sbwKeyValueSort.toString();
    }



    /**
     * Overwrites any existing values for these keys, so params must be mutable. user_id and
     * login_token are added only when non-empty, so a request made without them carries neither.
     */
    public static void addCommonParams(Map<String ,String > params){
        SystemInfo info = SystemInfo.getInstance();
        if (!TextUtils.isEmpty(info.userId)) {
            params.put("user_id", info.userId);
        }
        if (!TextUtils.isEmpty(info.token)) {
            params.put("login_token", info.token);
        }
        params.put("os", info.os);
        params.put("os_version", info.osVersion);
        params.put("game_id", info.gameId);
        params.put("game_name", info.gameName);
        params.put("game_version", info.appVersion);
        params.put("app_key", info.appKey);
        params.put("device_id", info.getDeviceId());
        // The random_id preference is sent under adjust_id, and is empty when none was saved.
        String randomId = PrefsUtils.getInstance().getString("random_id", "");
        params.put("adjust_id", randomId);
        params.put("device_version", info.deviceVersion);

        params.put("sdk_version", info.sdkVersion);
        params.put("package_name", info.packageName);
        params.put("idfa", info.idfa);
        params.put("gps_adid", info.googleAdId);
        params.put("client_type", info.clientType);

        params.put("device_type", info.deviceType);
        params.put("android_id", info.androidId);
        // The current time in milliseconds as a decimal string, so each call stamps the map anew.
        params.put("millis", System.currentTimeMillis() + "");
    }



}
