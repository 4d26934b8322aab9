/*
 * Wraps one private SharedPreferences file in static getters and setters that all go through a
 * singleton created on first use. On write, string values are Base64-encoded with an "_e" suffix,
 * except empty ones and those written in debug builds. getString decodes only values that end in
 * that suffix, so plain and encoded entries are read through the same call. Writes use apply.
 */
package com.lanterel.kaikaifarm.user.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

/**
 * 对 SharedPreference 的管理
 * <p>
 * 其中包括一些基本的读取操作
 */
class SharedPreferenceManager {

    private static final String PREFERENCE_FILE_NAME = "farm_prefs";

    private static SharedPreferenceManager mInstance;

    private SharedPreferences mPreferences;

    /**
     * Takes the context from KKFarmApplication's instance rather than from any activity.
     */
    private SharedPreferenceManager() {
        mPreferences = KKFarmApplication.getInstance().getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferenceManager getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPreferenceManager();
        }
        return mInstance;
    }

    public static void put(String key, String val) {
        put(key, val, true);
    }

    /**
     * With isEncode false the string is stored unchanged.
     */
    public static void put(String key, String val, boolean isEncode) {
        String encode = isEncode ? encode(val) : val;
        getInstance().mPreferences.edit().putString(key, encode).apply();
    }

    public static void put(String key, boolean val) {
        getInstance().mPreferences.edit().putBoolean(key, val).apply();
    }

    public static void put(String key, int val) {
        getInstance().mPreferences.edit().putInt(key, val).apply();
    }

    public static void put(String key, long val) {
        getInstance().mPreferences.edit().putLong(key, val).apply();
    }

    public static void put(String key, float val) {
        getInstance().mPreferences.edit().putFloat(key, val).apply();
    }

    /**
     * Defaults differ by type: an empty string here, false for booleans, -1 for int and long, and
     * 0.1f for float.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultVal) {
        String val = getInstance().mPreferences.getString(key, defaultVal);
        if (checkEncode(val)) {
            val = decode(val);
        }
        return val;
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
        return getInstance().mPreferences.getBoolean(key, defaultVal);
    }

    public static int getInt(String key) {
        return getInt(key, -1);
    }

    public static int getInt(String key, int defaultVal) {
        return getInstance().mPreferences.getInt(key, defaultVal);
    }

    public static long getLong(String key) {
        return getLong(key, -1);
    }

    public static long getLong(String key, long defaultVal) {
        return getInstance().mPreferences.getLong(key, defaultVal);
    }

    public static float getFloat(String key) {
        return getFloat(key, 0.1f);
    }

    public static float getFloat(String key, float defaultVal) {
        return getInstance().mPreferences.getFloat(key, defaultVal);
    }

    /**
     * Returns src unchanged when it is empty or in debug builds; otherwise "abc" becomes "YWJj_e",
     * for example. NO_WRAP adds no line breaks, so the suffix stays at the very end.
     */
    private static String encode(String src) {
        return !TextUtils.isEmpty(src) && !AppConfig.isDebug() ? Base64.encodeToString(src
                .getBytes(), Base64.NO_WRAP) + "_e" : src;
    }

    /**
     * Removes the two-character suffix before Base64 decoding; it is only called after checkEncode
     * has confirmed the length is above 2.
     */
    private static String decode(String src) {
        return !TextUtils.isEmpty(src) ? new String(Base64.decode(src.substring(0, src
                .length() - 2), Base64.NO_WRAP)) : src;
    }

    // 编码后的值以 "_e" 结尾
    private static boolean checkEncode(String src) {
        // The length check keeps the substring in decode from going negative, so a value that is
        // just "_e" is returned as it is.
        return !TextUtils.isEmpty(src) && src.length() > 2 && src.endsWith("_e");
    }

}
