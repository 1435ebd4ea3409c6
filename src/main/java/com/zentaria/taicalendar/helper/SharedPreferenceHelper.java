/*
 * Each static getter and setter reads or writes one value, by key, in the default
 * SharedPreferences of the given Context. Getters return the caller's default when the key is
 * missing. Setters and clearPref write with apply(), so the in-memory value changes at once and
 * the disk write happens later.
 */
package com.zentaria.taicalendar.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in its default SharedPreferences file.
 */
public class SharedPreferenceHelper {

    private static SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getSharedStringPref(Context context, String key, String defaultValue) {
        return getPref(context).getString(key, defaultValue);
    }

    public static int getSharedIntPref(Context context, String key, int defaultValue) {
        // If a key holds a value of another type, such as a String, these getters throw
        // ClassCastException rather than returning the default.
        return getPref(context).getInt(key, defaultValue);
    }

    public static float getSharedFloatPref(Context context, String key, float defaultValue) {
        return getPref(context).getFloat(key, defaultValue);
    }

    public static boolean getSharedBooleanPref(Context context, String key, boolean defaultValue) {
        return getPref(context).getBoolean(key, defaultValue);
    }

    public static void setSharedStringPref(Context context, String key, String value) {
        // apply() reports no failure; a read right after it already sees the new value.
        getPref(context).edit().putString(key, value).apply();
    }

    public static void setSharedIntPref(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    public static void setSharedFloatPref(Context context, String key, float value) {
        getPref(context).edit().putFloat(key, value).apply();
    }

    public static void setSharedBooleanPref(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static void clearPref(Context context, String key) {
        getPref(context).edit().remove(key).apply();
    }
}
