package com.ellaza.android.preference;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * The navigation saved when it was interrupted, so it can be offered again: whether a route was
 * saved (TRI), its end's name, its walk mode and the selected route.
 */
public class NaviStatePreferences {
	private static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "navi_state", Context.MODE_PRIVATE);
	private static final BooleanPreferences routeSaved = new BooleanPreferences(preferences, "route_saved", false);
	private static final BooleanPreferences walkMode = new BooleanPreferences(preferences, "walk_mode", false);
	private static final StringPreferences endName = new StringPreferences(preferences, "end_name", "");
	private static final IntPreferences routeState = new IntPreferences(preferences, "route_state", 0);

	public static void markRouteSaved() {
		routeSaved.set(true);
	}

	/** Whether an interrupted route was saved. */
	public static boolean loadTRI() {
		return routeSaved.get();
	}

	public static void saveWalkMode(boolean walk) {
		walkMode.set(walk);
	}

	public static void saveEndName(String name) {
		endName.set(name);
	}

	public static void saveRouteState(int state) {
		routeState.set(state);
	}

	public static int loadRouteState() {
		return routeState.get();
	}
}
