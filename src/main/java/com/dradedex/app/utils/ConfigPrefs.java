package com.dradedex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradedex.app.BaseApp;

public class ConfigPrefs {
    private static SharedPreferences getPrefs(String key) {
        return BaseApp.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key in the "config" file. apply() writes to disk
     * asynchronously.
     */
    public static void putConfig(String key, String value) {
        getPrefs("config").edit().putString(key, value).apply();
    }

    /**
     * defaultValue is returned when key is absent.
     */
    public static String getConfig(String key, String defaultValue) {
        return getPrefs("config").getString(key, defaultValue);
    }
}
