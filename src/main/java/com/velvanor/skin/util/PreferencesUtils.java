package com.velvanor.skin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 换肤模块的 SharedPreferences 读写；put 方法返回 commit 的结果。
 */
public class PreferencesUtils {

    /**
     * File name of the skin module's preferences. Renaming it strands values saved under the old
     * name.
     */
    public static final String PREFERENCE_NAME = "velvanor_skin";

    private PreferencesUtils() {
        throw new AssertionError();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit() writes synchronously and returns whether the write succeeded, so callers can
        // check the result.
        return getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * A missing key gives null.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * defaultValue is returned only when the key is missing.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }
}
