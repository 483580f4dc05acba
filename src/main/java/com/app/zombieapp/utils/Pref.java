package com.app.zombieapp.utils;

import android.content.Context;

/**
 * Strings kept in the app's SharedPreferences.
 */
public class Pref {

    private static final String PREF_FILE = "zombieapp";

    public static String getValue(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setValue(Context context, String key, String value) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
