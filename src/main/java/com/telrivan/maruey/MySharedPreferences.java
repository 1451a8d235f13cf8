/*
 * Wraps one private SharedPreferences file chosen by name. Each getInstance call builds a new
 * wrapper over that file. Writes go through apply, so they are saved in the background rather than
 * before putString or clear returns.
 */
package com.telrivan.maruey;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preference store, such as "my_user_prefs" with the logged-in user's token.
 */
public class MySharedPreferences {
    private final SharedPreferences preferences;

    private MySharedPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static MySharedPreferences getInstance(Context context, String name) {
        return new MySharedPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Empties every key of this one named store only; other stores and the app's default settings
     * keep their values.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
