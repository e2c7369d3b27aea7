/*
 * Wraps the application's default SharedPreferences behind a lazily created singleton, with
 * getters that fall back to the default value for an empty key and setters that write
 * synchronously with commit.
 */
package com.garsatro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

@SuppressWarnings("unused")
public class PreferenceHelper {
    
    private SharedPreferences mPreference;
    private static PreferenceHelper mHelper = null;
    
    private PreferenceHelper(Context context) {
        mPreference = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    public static PreferenceHelper create(Context context) {
        // Created only once; later calls return the same instance and ignore their context
        // argument.
        if (mHelper == null) {
            mHelper = new PreferenceHelper(context);
        }
        return mHelper;
    }
    
    public String getString(String key, String defValue) {
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            value = mPreference.getString(key, defValue);
            // A stored or default null becomes "", so getString("x", null) for a missing key
            // returns "" rather than null, while an empty key returns defValue unchanged.
            if (value == null) {
                value = "";
            }
        } else {
            value = defValue;
        }
        return value;
    }
    
    public boolean getBoolean(String key, boolean defValue) {
        if (!TextUtils.isEmpty(key)) {
            return mPreference.getBoolean(key, defValue);
        } else {
            return defValue;
        }
    }
    
    public int getInt(String key, int defValue) {
        if (!TextUtils.isEmpty(key)) {
            return mPreference.getInt(key, defValue);
        } else {
            return defValue;
        }
    }
    
    public void putString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mPreference.edit().putString(key, value).commit();
        }
    }
    
    public void putBoolean(String key, boolean value) {
        // Unlike putString, no empty-key check is made here or in putInt.
        mPreference.edit().putBoolean(key, value).commit();
    }
    
    public void putInt(String key, int value) {
        mPreference.edit().putInt(key, value).commit();
    }
    
    public boolean contains(String key) {
        return mPreference.contains(key);
    }
    
    public boolean remove(String key) {
        // Returns commit's result, true when the removal was written to storage.
        return mPreference.edit().remove(key).commit();
    }
}
