package com.ellaza.android.settings;

import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;

/**
 * Voice on or off: on the main map, in navigation and in walk navigation.
 */
public class VoiceSettings {
    public static final BooleanPreferences mainVoice = new BooleanPreferences(SettingsHelper.preferences, "main_voice", true);
    public static final BooleanPreferences naviVoice = new BooleanPreferences(SettingsHelper.preferences, "navi_voice", true);
    public static final BooleanPreferences walkNaviVoice = new BooleanPreferences(SettingsHelper.preferences, "walk_navi_voice", true);
}
