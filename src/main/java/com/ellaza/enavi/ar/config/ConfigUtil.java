/*
 * Holds one lazily created ConfigUtil. It reads the debug flag from SettingPreferencesConfig.DEBUG
 * and passes debug changes on to registered listeners.
 */
package com.ellaza.enavi.ar.config;

import com.ellaza.enavi.ar.preferences.SettingPreferencesConfig;

import java.util.ArrayList;
import java.util.List;

public class ConfigUtil {

	private static ConfigUtil instance;
	private List<DebugListener> list;

	private ConfigUtil() {
		list = new ArrayList<ConfigUtil.DebugListener>();
	}

	public static interface DebugListener {
		public void onDebugChange(boolean isDebug);
	}

	public static ConfigUtil getInstance() {
		if (null == instance) {
			instance = new ConfigUtil();
		}
		return instance;
	}

	public void addDebugListener(DebugListener debugListener) {
		list.add(debugListener);
	}

	public void clearDebugListener() {
		list.clear();
	}

	public boolean isDebug() {
		return SettingPreferencesConfig.DEBUG.get();
	}

	/**
	 * Calls each listener in registration order with the given value. Nothing here writes the
	 * preference that isDebug reads.
	 */
	public void setDebug(boolean isDebug) {
		for (DebugListener debugListener : list) {
			debugListener.onDebugChange(isDebug);
		}
	}
}
