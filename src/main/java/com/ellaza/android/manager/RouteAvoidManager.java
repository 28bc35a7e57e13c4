package com.ellaza.android.manager;

/** Counts how often the route avoidance menu was opened. */
public class RouteAvoidManager {
	public static class InstanceHolder {
		public static final RouteAvoidManager INSTANCE = new RouteAvoidManager();
	}

	private int shown;

	public void onAvoidMenuShow() {
		shown++;
	}
}
