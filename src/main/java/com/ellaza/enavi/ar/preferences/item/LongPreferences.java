/*
 * Wraps one long preference key: reads fall back to a fixed default, and every set commits the new
 * value immediately.
 */
package com.ellaza.enavi.ar.preferences.item;

import com.ellaza.enavi.ar.preferences.SharedPreferencesWrapper;

public class LongPreferences extends BasePreferences {
	
	private long defaultValue;

	public LongPreferences(SharedPreferencesWrapper sharedPreferences, String key, long defaultValue) {
		super(sharedPreferences, key);
		this.defaultValue = defaultValue;
	}
	
	public long get () {
		// The default is passed on every read and is never written to the preferences.
		return getSharedPreferences().getLong(getSharedPreferencesKey(), getDefaultValue());
	}
	
	public long getDefaultValue() {
		return defaultValue;
	}
	
	public void set(long value) {
		getSharedPreferences().edit().putLong(getSharedPreferencesKey(), value).commit();
	}

}
