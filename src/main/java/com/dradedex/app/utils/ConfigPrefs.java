package com.dradedex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradedex.app.BaseApp;

public class ConfigPrefs {
    private static SharedPreferences getPrefs(String key) {
        return BaseApp.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * Stores key2 as the value of key1 in the "config" file. apply() writes to disk
     * asynchronously.
     */
    public static void putConfig(String key1, String key2) {
        getPrefs("config").edit().putString(key1, key2).apply();
    }

    /**
     * key2 is the default returned when key1 is absent.
     */
    public static String getConfig(String key1, String key2) {
        return getPrefs("config").getString(key1, key2);
    }
}
