package com.ellaza.android.manager;

/** Counts how often the route preference settings were opened. */
public class RoutePreferenceManager {
	public static class InstanceHolder {
		public static final RoutePreferenceManager INSTANCE = new RoutePreferenceManager();
	}

	private int opened;

	public void onSettingOpen() {
		opened++;
	}
}
