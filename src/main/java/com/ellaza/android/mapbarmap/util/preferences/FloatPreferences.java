/*
 * Stores one float under its key, falling back to the constructor default when the key is absent.
 */
package com.ellaza.android.mapbarmap.util.preferences;

/**
 * float首选项
 *
 */
public class FloatPreferences extends BasePreferences implements OnlinePreferences {

    private float defaultValue;
    
    public FloatPreferences(SharedPreferencesWrapper wrapper, String key,float defaultValue) {
        super(wrapper,key);
        this.defaultValue = defaultValue;
    }
    
    @Override
    public int getDataType() {
        // Type code 4 makes save parse with Float.valueOf, so "1" becomes 1.0f while "abc" is
        // dropped.
        return 4;
    }

    public void set(float l) {
        getSharedPreferences().edit().putFloat(getKey(), l).apply();
    }
    
    public float get() {
        return getSharedPreferences().getFloat(getKey(), getDefaultValue());
    }

    public float getDefaultValue() {
        return defaultValue;
    }
    
}
