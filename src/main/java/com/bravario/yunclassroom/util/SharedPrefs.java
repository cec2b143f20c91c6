/*
 * Opens one "settings" preferences file on first use; its typed getters fall back to false, 0 or
 * "", and put picks the stored type from the value.
 */
package com.bravario.yunclassroom.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravario.yunclassroom.YunApplication;

/**
 * The app's settings (e.g. isInto_Login, userId, userName, loginIMTime, userHeadImage).
 */
public class SharedPrefs {

    private static SharedPrefs instance;

    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs(YunApplication.getInstance());
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /** Stores a String, Boolean, Integer or Long under its own type. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            // A key must be read with the getter of the type it was stored with; getLong on a
            // value written as an Integer throws ClassCastException.
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its text, e.g. a Float 1.5f as "1.5"; a null value
            // stores null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
