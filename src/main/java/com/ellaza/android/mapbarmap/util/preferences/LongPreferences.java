/*
 * Stores one long under its key, falling back to the constructor default when the key is absent.
 */
package com.ellaza.android.mapbarmap.util.preferences;

/**
 * long首选项
 *
 */
public class LongPreferences extends BasePreferences  implements OnlinePreferences{

    private long defaultValue;
    
    public LongPreferences(SharedPreferencesWrapper wrapper, String key,long defaultValue) {
        super(wrapper,key);
        this.defaultValue = defaultValue;
    }

    @Override
    public int getDataType() {
        // Type code 3 makes save parse with Long.valueOf, so a value outside the long range is
        // dropped.
        return 3;
    }

    public void set(long l) {
        getSharedPreferences().edit().putLong(getKey(), l).apply();
    }

    public long get() {
        return getSharedPreferences().getLong(getKey(), getDefaultValue());
    }
    
    public long getDefaultValue() {
        return defaultValue;
    }
    
}
