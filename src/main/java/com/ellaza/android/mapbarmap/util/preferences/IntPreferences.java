/*
 * Stores one int under its key, falling back to the constructor default when the key is absent.
 */
package com.ellaza.android.mapbarmap.util.preferences;

/**
 * 整形首选项
 *
 */
public class IntPreferences extends BasePreferences implements OnlinePreferences{

    private int defaultValue;
    
    public IntPreferences(SharedPreferencesWrapper wrapper, String key,int defaultValue) {
        super(wrapper,key);
        this.defaultValue = defaultValue;
    }

    @Override
    public int getDataType() {
        // Type code 2 makes save parse with Integer.valueOf, so "12" stores 12 but "1.5" is
        // dropped.
        return 2;
    }

    public void set(int l) {
        getSharedPreferences().edit().putInt(getKey(), l).apply();
    }

    public int get() {
        return getSharedPreferences().getInt(getKey(), getDefaultValue());
    }
    
    public int getDefaultValue() {
        return defaultValue;
    }
}
