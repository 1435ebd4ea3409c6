/*
 * Stand-in for the crash-report service's client, which no package registry serves. It keeps the
 * custom keys that the app sets in memory and writes them to the log; nothing is sent anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {

    private static final Map<String, String> KEYS = new HashMap<>();

    public static void setString(String key, String value) {
        KEYS.put(key, value);
        Log.i("Crashlytics", key + " = " + value);
    }

    public static void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }
}
