/*
 * Wraps one private SharedPreferences file named "settings" behind a lazily created singleton.
 * setup binds the file and must run before any getter or setter, or they hit a null field. Int
 * arrays are stored as a comma-joined string: {3, 7} becomes "3,7", and an empty array becomes "",
 * which reads back as an empty array.
 */
package com.melnerix.tubemusic.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in SharedPreferences. setup must run first; int arrays are kept as comma-separated
 * strings, and a null array removes the key.
 */
public class PreferenceManager {
    private static PreferenceManager instance;
    private SharedPreferences preferences;

    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    public void setup(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public int[] getIntArray(String key) {
        String value = preferences.getString(key, null);
        // A missing key gives null, which stays distinct from a stored empty array.
        if (value == null) {
            return null;
        }
        if (value.length() == 0) {
            return new int[0];
        }
        String[] parts = value.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not an integer makes parseInt throw, and nothing here catches it.
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }

    public int getInteger(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void set(String key, int[] values) {
        if (values == null) {
            // apply updates the in-memory values at once and writes to disk in the background, as
            // in every setter here.
            preferences.edit().remove(key).apply();
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // The separator goes before each value after the first, so no trailing comma is
            // written.
            if (i > 0) {
                builder.append(",");
            }
            builder.append(values[i]);
        }
        preferences.edit().putString(key, builder.toString()).apply();
    }

    public void set(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
