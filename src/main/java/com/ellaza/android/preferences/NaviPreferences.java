package com.ellaza.android.preferences;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.FloatPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/** Navigation voice settings: the volume, 0 when muted. */
public class NaviPreferences {
	private static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "navi", Context.MODE_PRIVATE);
	public static final FloatPreferences VOICE_VOLUME = new FloatPreferences(preferences, "voice_volume", 1f);
}
