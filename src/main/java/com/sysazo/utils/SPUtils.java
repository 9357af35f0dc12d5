/*
 * Static helpers that read and write typed values in one SharedPreferences file. Every call looks
 * the file up again through getPreferences, so callers need no instance, but ContextHolder must
 * hold a context before the first call.
 */
package com.sysazo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import shared.core.ContextHolder;

/**
 * The app's settings store: the default SharedPreferences of the context held by ContextHolder.
 */
public class SPUtils {

    public static SharedPreferences getPreferences() {
        Context context = ContextHolder.getInstance().context;
        // Names the file packageName + "_preferences" in private mode, the same name Android uses
        // for its default preferences, so values written here are also seen by PreferenceManager
        // readers.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void put(String key, boolean value) {
        // apply() saves in the background and returns at once; a read right afterwards still sees
        // the new value through the in-memory map.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void put(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    public static void put(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static int getInt(String key) {
        // An unset key reads as 0, the same as a stored 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getPreferences().getFloat(key, defaultValue);
    }

    /** "" when the key is not set. */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /** Removes one key. */
    public static void clear(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
