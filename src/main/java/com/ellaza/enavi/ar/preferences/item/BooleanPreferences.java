/*
 * Binds one boolean preference key to a default value, reading through the shared wrapper and
 * writing each change back at once.
 */
package com.ellaza.enavi.ar.preferences.item;

import com.ellaza.enavi.ar.preferences.SharedPreferencesWrapper;

public class BooleanPreferences extends BasePreferences {
	
	private boolean defaultValue;

	public BooleanPreferences(SharedPreferencesWrapper sharedPreferences, String key, boolean defaultValue) {
		super(sharedPreferences, key);
		this.defaultValue = defaultValue;
	}
	
	public boolean get () {
		// Gives the stored value, or the constructor's default when the key has never been
		// written.
		return getSharedPreferences().getBoolean(getSharedPreferencesKey(), getDefaultValue());
	}
	
	public boolean getDefaultValue() {
		return defaultValue;
	}
	
	public void set(boolean value) {
		getSharedPreferences().edit().putBoolean(getSharedPreferencesKey(), value).commit();
	}

}
