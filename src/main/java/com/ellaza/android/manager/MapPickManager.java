package com.ellaza.android.manager;

/** Picking a point on the map for a route; a new route request ends any picking. */
public class MapPickManager {
	private static boolean picking;

	public static void cancelPick() {
		picking = false;
	}
}
