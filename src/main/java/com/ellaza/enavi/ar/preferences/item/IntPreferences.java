/*
 * Typed accessor for a single int preference key, which supplies the constructor's default
 * whenever the key holds no value.
 */
package com.ellaza.enavi.ar.preferences.item;

import com.ellaza.enavi.ar.preferences.SharedPreferencesWrapper;

public class IntPreferences extends BasePreferences {
	
	private int defaultValue;

	public IntPreferences(SharedPreferencesWrapper sharedPreferences, String key, int defaultValue) {
		super(sharedPreferences, key);
		this.defaultValue = defaultValue;
	}
	
	public int get () {
		return getSharedPreferences().getInt(getSharedPreferencesKey(), getDefaultValue());
	}
	
	public int getDefaultValue() {
		return defaultValue;
	}
	
	public void set(int value) {
		// Each call opens a new editor and commits only this one key.
		getSharedPreferences().edit().putInt(getSharedPreferencesKey(), value).commit();
	}

}
