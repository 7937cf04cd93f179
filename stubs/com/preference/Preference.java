// Stand-in for PowerPreference's Preference file (com.preference, not served here): the getters and
// putters the app calls, over SharedPreferences. A missing String reads as "".
package com.preference;

import android.content.SharedPreferences;

public class Preference {

    private final SharedPreferences prefs;

    Preference(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
