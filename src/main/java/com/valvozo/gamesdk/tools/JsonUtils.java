/*
 * Wraps one shared Gson instance, created in the static initializer, for converting objects to and
 * from JSON, plus an org.json parse helper. toJson turns null into the JSON text null. fromJson
 * lets Gson's exceptions propagate to the caller. parseJsonObject returns null for null or
 * unparsable input.
 */
package com.valvozo.gamesdk.tools;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

public class JsonUtils {

    private static Gson gson;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 将object对象转成json字符串
     *
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        if (object == null) {
            return gson.toJson(JsonNull.INSTANCE);
        }
        String gsonString = null;
        try {
            gsonString = gson.toJson(object);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return gsonString;
    }

    /**
     * 将json字符串转成对象
     *
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        // gson is set in the static initializer, so this branch is always taken and a malformed
        // string throws from Gson.
        if (gson != null) {
            return gson.fromJson(json, cls);
        }
        return null;
    }

    /**
     * 解析JSONObject
     *
     * @param jsonStr
     * @return
     */
    public static JSONObject parseJsonObject(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
