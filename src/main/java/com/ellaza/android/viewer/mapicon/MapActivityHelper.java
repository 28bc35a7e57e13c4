package com.ellaza.android.viewer.mapicon;

/** Whether a map campaign is on, for the activity icon; refresh looks again (none is known here). */
public class MapActivityHelper {
	private static boolean active;

	public static void refresh() {
		active = false;
	}
}
