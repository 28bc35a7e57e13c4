package com.ellaza.enavi.ar.preferences.item;

import com.ellaza.enavi.ar.preferences.SharedPreferencesWrapper;

/**
 * One value stored under a fixed key of a preferences file; subclasses give its type.
 */
public abstract class BasePreferences {

	private final SharedPreferencesWrapper sharedPreferences;
	private final String key;

	public BasePreferences(SharedPreferencesWrapper sharedPreferences, String key) {
		this.sharedPreferences = sharedPreferences;
		this.key = key;
	}

	public SharedPreferencesWrapper getSharedPreferences() {
		return sharedPreferences;
	}

	public String getSharedPreferencesKey() {
		return key;
	}
}
