/*
 * Every call opens the same private preferences file through the application context, so any
 * Context works and no Activity is held. put writes in the background through apply, and get
 * returns an Object that the caller casts to the default's type.
 */
package com.obbetia.connect.lightup.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in the app's shared preferences. The type of the value, or of the default on reading,
 * picks how it is stored: Boolean, Integer, Long, Float or String.
 */
public class SpUtil {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is kept as its toString text, and null stores a null string. Reading
            // such a value back needs a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply returns before the write reaches disk, but a get right after it already sees the
        // new value in memory.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = getSp(context);
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // If a key was stored under a different type than the default's, the typed getter throws
        // ClassCastException.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }
}
