package com.common.appframework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好设置工具
 * <p/>
 * Values are kept in the app's default preferences file, each stored by its own type.
 */
public class SharedPreferencesUtils {

    /**
     * Uses the application context, so every caller reads and writes the same default file
     * whatever Context it passes.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Stores the value by its runtime type: String, Integer, Boolean, Float or Long.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // apply updates memory at once and writes to disk in the background. A value of any other
        // type, or null, writes nothing.
        editor.apply();
    }

    /**
     * Reads the value with the type of the default (String, Integer, Boolean, Float or Long);
     * the default when the key is absent, null for a default of another type.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // Reading a key with a default of another type than the stored value throws
        // ClassCastException. For example, an Integer is stored and a Long default is passed.
        SharedPreferences sp = getPreferences(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
