package com.ellaza.android.preference;

import android.content.Context;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/**
 * Switches of the navigation screen.
 */
public class PreferenceConfig {
    static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(
            GlobalUtil.getContext(), "preference_config", Context.MODE_PRIVATE);
    public static final BooleanPreferences lowVolumeToastEnabled = new BooleanPreferences(preferences, "low_volume_toast", true);
    public static final BooleanPreferences keepScreenOnDisabled = new BooleanPreferences(preferences, "keep_screen_on_disabled", false);
}
