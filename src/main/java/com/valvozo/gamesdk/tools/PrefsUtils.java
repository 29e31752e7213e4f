/*
 * Keeps one app-wide SharedPreferences file named "SharedPreferences" and a single shared Editor.
 * init must run before getInstance, which otherwise returns null, and later init calls keep the
 * file opened from the first Context.
 */
package com.valvozo.gamesdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static SharedPreferences prefs;
    private static PrefsUtils instance;
    private static String prefsName = "SharedPreferences";
    private static SharedPreferences.Editor editor;

    private PrefsUtils() {
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (PrefsUtils.class) {
                if (instance == null) {
                    instance = new PrefsUtils();
                    prefs = context.getSharedPreferences(prefsName,
                            Context.MODE_PRIVATE);
                    editor = prefs.edit();
                }
            }
        }
    }

    /**
     * Each put commits at once through the shared editor, so the value is written synchronously
     * and getString or getInt can read it right after.
     */
    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void putInt(String key, int value) {

        editor.putInt(key, value).commit();

    }

    public static PrefsUtils getInstance() {
        return instance;
    }

    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    public int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }
}
