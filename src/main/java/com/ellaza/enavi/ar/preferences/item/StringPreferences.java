/*
 * Reads and writes a single String preference key, with a default that applies only while the key
 * is unset.
 */
package com.ellaza.enavi.ar.preferences.item;

import com.ellaza.enavi.ar.preferences.SharedPreferencesWrapper;

public class StringPreferences extends BasePreferences {
	
	private String defaultValue;

	public StringPreferences(SharedPreferencesWrapper sharedPreferences, String key, String defaultValue) {
		super(sharedPreferences, key);
		this.defaultValue = defaultValue;
	}
	
	public String get () {
		// The constructor's default is passed through unchecked, so it may be null.
		return getSharedPreferences().getString(getSharedPreferencesKey(), getDefaultValue());
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}
	
	public void set(String value) {
		getSharedPreferences().edit().putString(getSharedPreferencesKey(), value).commit();
	}

}
