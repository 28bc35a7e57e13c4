package com.ellaza.enavi.ar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file, opened on first use (the context is taken when the wrapper is made).
 */
public class SharedPreferencesWrapper {

    private final Context context;
    private final String name;
    private final int mode;
    private SharedPreferences preferences;

    public SharedPreferencesWrapper(Context context, String name, int mode) {
        this.context = context;
        this.name = name;
        this.mode = mode;
    }

    private synchronized SharedPreferences get() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(name, mode);
        }
        return preferences;
    }

    public int getInt(String key, int defValue) {
        return get().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return get().getLong(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return get().getFloat(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return get().getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return get().edit();
    }
}
