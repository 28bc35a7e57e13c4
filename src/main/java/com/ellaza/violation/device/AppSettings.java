/*
 * Persists module settings in the private preferences file "init". The wrapper is created at class
 * load from GlobalUtil.getContext(), so that context must be available before any field here is
 * first touched.
 */
package com.ellaza.violation.device;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 违章模块的 SharedPreference 存储。
 * 
 */
public class AppSettings {

	static final SharedPreferencesWrapper prefs = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "init", Context.MODE_PRIVATE);
	/**
	 * Returns -1 until a value has been stored.
	 */
	public static final IntPreferences sdcardState = new IntPreferences(prefs, "sdcard_state_key", -1);
	
	/**
	 * Returns the empty string until setDeviceKey has stored a key.
	 */
	private static final StringPreferences deviceKey = new StringPreferences(prefs, "DeviceKey", "");

	public static void setDeviceKey(String key) {
		deviceKey.set(key);
	}

	public static String getDeviceKey() {
		return deviceKey.get();
	}
	
}
