package com.ellaza.android.preference;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/** The user's route options. */
public class RoutePreferences {
	private static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "route", Context.MODE_PRIVATE);
	public static final BooleanPreferences AVOID_CONGESTION = new BooleanPreferences(preferences, "avoid_congestion", false);
	public static final BooleanPreferences AVOID_HIGHWAY = new BooleanPreferences(preferences, "avoid_highway", false);
	public static final BooleanPreferences AVOID_TOLL = new BooleanPreferences(preferences, "avoid_toll", false);
	public static final BooleanPreferences HIGHWAY_FIRST = new BooleanPreferences(preferences, "highway_first", false);
}
