/*
 * Binds one float preference key to a default value; get falls back to that default and set writes
 * through the shared wrapper at once.
 */
package com.ellaza.enavi.ar.preferences.item;

import com.ellaza.enavi.ar.preferences.SharedPreferencesWrapper;

public class FloatPreferences extends BasePreferences {
	
	private float defaultValue;

	public FloatPreferences(SharedPreferencesWrapper sharedPreferences, String key, float defaultValue) {
		super(sharedPreferences, key);
		this.defaultValue = defaultValue;
	}
	
	public float get () {
		// A key with no stored value yields the default given at construction.
		return getSharedPreferences().getFloat(getSharedPreferencesKey(), getDefaultValue());
	}
	
	public float getDefaultValue() {
		return defaultValue;
	}
	
	public void set(float value) {
		getSharedPreferences().edit().putFloat(getSharedPreferencesKey(), value).commit();
	}

}
