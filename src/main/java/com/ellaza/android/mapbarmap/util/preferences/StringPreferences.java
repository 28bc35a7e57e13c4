/*
 * Plain string preference with no parsing or caching: set writes the raw string, and get returns
 * the stored string or the constructor default, which may itself be null.
 */
package com.ellaza.android.mapbarmap.util.preferences;

/**
 * string首选项
 *
 */
public class StringPreferences extends ObjectPreferences<String>{

    private String defaultValue;
    
    public StringPreferences(SharedPreferencesWrapper wrapper, String key,String defaultValue) {
        super(wrapper,key);
        this.defaultValue = defaultValue;
    }

    @Override
    public void set(String l) {
        getSharedPreferences().edit().putString(getKey(), l).apply();
    }

    @Override
    public String get() {
        return getSharedPreferences().getString(getKey(), getDefaultValue());
    }
    
    @Override
    public String getDefaultValue() {
        return defaultValue;
    }
    
}
