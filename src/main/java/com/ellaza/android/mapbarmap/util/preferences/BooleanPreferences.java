/*
 * Stores one boolean under its key, falling back to the constructor default when the key is
 * absent.
 */
package com.ellaza.android.mapbarmap.util.preferences;

/**
 * boolean首选项
 * 
 */
public class BooleanPreferences extends BasePreferences implements OnlinePreferences {

	private boolean defaultValue;

	public BooleanPreferences(SharedPreferencesWrapper wrapper, String key, boolean defaultValue) {
		super(wrapper, key);
		this.defaultValue = defaultValue;
	}

	@Override
	public int getDataType() {
		// Type code 1 makes the online wrapper's save parse values for this key with
		// Boolean.valueOf.
		return 1;
	}

	public void set(boolean b) {
		getSharedPreferences().edit().putBoolean(getKey(), b).apply();
	}

	public boolean get() {
		return getSharedPreferences().getBoolean(getKey(), getDefaultValue());
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}
}
