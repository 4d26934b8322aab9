/*
 * Stores small per-user settings in a private SharedPreferences file named "farm_user_" plus the
 * user id, such as a daily count per id and a new-coupon flag. Typed private put and get overloads
 * wrap the preferences. String values are Base64-encoded with an "_e" suffix when
 * AppConfig.isDebug() is false, and decoded on read when that suffix is found. Writes use apply(),
 * which updates memory at once and saves to disk in the background.
 */
package com.lanterel.kaikaifarm.user.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;

public class UserDataFile {
    private SharedPreferences mPreferences;

    private static final String FILE_HEAD = "farm_user_";
    public static final String KEY_DAILY_COUNT = "daily_count_";
    public static final String KEY_COUPON_HINT = "coupon_hint";

    public UserDataFile(int userId) {
        mPreferences = KKFarmApplication.getInstance().getSharedPreferences(FILE_HEAD + userId, Context.MODE_PRIVATE);
    }

    /**
     * Returns -1 when no count has been stored for this id.
     */
    public int getDailyCount(int buyId) {
        return getInt(KEY_DAILY_COUNT + buyId);
    }

    public void setDailyCount(int buyerId, int count) {
        put(KEY_DAILY_COUNT + buyerId, count);
    }

    public void setGetNewCoupon(boolean isHint) {
        put(KEY_COUPON_HINT, isHint);
    }

    /**
     * False until setGetNewCoupon(true) has been called for this user.
     */
    public boolean isGetNewCoupon() {
        return getBoolean(KEY_COUPON_HINT);
    }

    private void put(String key, String val) {
        put(key, val, true);
    }

    private void put(String key, String val, boolean isEncode) {
        String encode = encode(val);
        mPreferences.edit().putString(key, encode).apply();
    }

    private void put(String key, boolean val) {
        mPreferences.edit().putBoolean(key, val).apply();
    }

    private void put(String key, int val) {
        mPreferences.edit().putInt(key, val).apply();
    }

    private void put(String key, long val) {
        mPreferences.edit().putLong(key, val).apply();
    }

    public void put(String key, float val) {
        mPreferences.edit().putFloat(key, val).apply();
    }

    private String getString(String key) {
        return getString(key, "");
    }

    private String getString(String key, String defaultVal) {
        String val = mPreferences.getString(key, defaultVal);
        // A value counts as encoded when "_e" occurs after its first character. decode then strips
        // the last two characters before Base64-decoding, e.g. "YWJj_e" becomes "abc".
        if (checkEncode(val)) {
            val = decode(val);
        }
        return val;
    }

    private boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    private boolean getBoolean(String key, boolean defaultVal) {
        return mPreferences.getBoolean(key, defaultVal);
    }

    private int getInt(String key) {
        return getInt(key, -1);
    }

    private int getInt(String key, int defaultVal) {
        return mPreferences.getInt(key, defaultVal);
    }

    private long getLong(String key) {
        return getLong(key, -1);
    }

    private long getLong(String key, long defaultVal) {
        return mPreferences.getLong(key, defaultVal);
    }

    private float getFloat(String key) {
        return getFloat(key, 0.1f);
    }

    private float getFloat(String key, float defaultVal) {
        return mPreferences.getFloat(key, defaultVal);
    }

    private static String encode(String src) {
        // Empty or null strings are stored as they are; checkEncode rejects them too, so they are
        // read back unchanged.
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        if (AppConfig.isDebug()) {
            return src;
        }
        // NO_WRAP keeps the output on one line, so the "_e" marker is always the last two
        // characters.
        return Base64.encodeToString(src.getBytes(), Base64.NO_WRAP) + "_e";
    }

    private static String decode(String src) {
        if (!TextUtils.isEmpty(src)) {
            return new String(Base64.decode(src.substring(0, src.length() - 2), Base64.NO_WRAP));
        }
        return src;
    }

    private static boolean checkEncode(String src) {
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        int index = src.lastIndexOf("_e");
        return index > 0;
    }
}
