/*
 * Wraps the private SharedPreferences file kvdb, opened from AppDroid's context when the helper is
 * constructed, with typed getters and setters. Writes use apply, so they return before the data
 * reaches disk.
 */
package com.android.baseline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.baseline.AppDroid;

/**
 * 键值存储（SharedPreferences）
 */
public class KVDBHelper {
    private static final String NAME = "kvdb";
    private final SharedPreferences preferences;

    public KVDBHelper() {
        preferences = AppDroid.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInteger(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /** double 按位存为 long，不丢精度 */
    public void putDouble(String key, double value) {
        // Example: 1.5 is stored as the long 0x3FF8000000000000 and read back bit for bit.
        preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public double getDouble(String key, double defValue) {
        // The contains check is needed because a missing key must give defValue, not the 0.0 that
        // the 0L fallback would decode to.
        if (!preferences.contains(key)) {
            return defValue;
        }
        return Double.longBitsToDouble(preferences.getLong(key, 0L));
    }
}
