package com.ellaza.android.helper;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/** Whether route and search use the offline data before the online service. */
public class DataPreferenceHolder {
	private static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "data_preference", Context.MODE_PRIVATE);
	public static final BooleanPreferences offlineFirst = new BooleanPreferences(preferences, "offline_first", true);
}
