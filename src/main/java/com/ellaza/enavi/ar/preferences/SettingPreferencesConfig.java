/*
 * Declares the app's AR and driver-assist settings as static preference items. Each item is bound
 * to one key and a default in the private SharedPreferences file ar_setting, through a single
 * shared wrapper. Loading the class reads the context from AppContextHolder, so that holder must
 * have a context before any setting is first touched.
 */
package com.ellaza.enavi.ar.preferences;

import android.content.Context;

import com.ellaza.enavi.ar.AppContextHolder;
import com.ellaza.enavi.ar.preferences.item.BooleanPreferences;
import com.ellaza.enavi.ar.preferences.item.IntPreferences;
import com.ellaza.enavi.ar.preferences.item.StringPreferences;

public class SettingPreferencesConfig {


    /**
     * Declared first so that it is already set when the item fields below use it during static
     * initialization.
     */
    static SharedPreferencesWrapper SHARED_PREFERENCES_INIT = new SharedPreferencesWrapper(
            AppContextHolder.getInstance().getContext(),
            "ar_setting", Context.MODE_PRIVATE);

    public static final IntPreferences LANE_D_SPEED = new IntPreferences(SHARED_PREFERENCES_INIT,
            "LANE_D_SPEED", 50);

    public static final IntPreferences LANE_SENTIVE = new IntPreferences(SHARED_PREFERENCES_INIT,
            "LANE_SENTIVE", 0);

    /**
     * Stored keys differ from field names, as here with fwc_sw. Changing a key string leaves
     * values saved under the old key unreachable through this item.
     */
    public static final BooleanPreferences FCW_SWITCH = new BooleanPreferences(SHARED_PREFERENCES_INIT,
            "fwc_sw", true);

    public static final IntPreferences FCW_SENTIVE = new IntPreferences(SHARED_PREFERENCES_INIT,
            "FCW_SENTIVE", 1);

    public static final BooleanPreferences CAR_START = new BooleanPreferences(SHARED_PREFERENCES_INIT,
            "start_go", true);

    public static final BooleanPreferences CAR_BACK = new BooleanPreferences(SHARED_PREFERENCES_INIT,
            "car_back", false);

    public static final BooleanPreferences DEBUG = new BooleanPreferences(SHARED_PREFERENCES_INIT,
            "debug", false);

    public static final BooleanPreferences NLANE_SW = new BooleanPreferences(SHARED_PREFERENCES_INIT,
            "nalane", true);

    /**
     * An empty string is the default, so an unset calibration cannot be told apart from one saved
     * as empty.
     */
    public static final StringPreferences CALIBRATION = new StringPreferences(SHARED_PREFERENCES_INIT,
            "calibration", "");

    public static final BooleanPreferences ADAS_ENABLE = new BooleanPreferences(SHARED_PREFERENCES_INIT,
            "adasenble", true);

    public static final BooleanPreferences LANE_PLAY = new BooleanPreferences(SHARED_PREFERENCES_INIT,
            "lanepalay", true);

    /**
     * ADAS_MODE defaults to 2 and NLINE_FPS to 3. Their meaning comes from the code that reads
     * these items.
     */
    public static final IntPreferences ADAS_MODE = new IntPreferences(SHARED_PREFERENCES_INIT,
            "adasmode", 2);

    public static final IntPreferences IS_TEST = new IntPreferences(SHARED_PREFERENCES_INIT,
            "isstest", 0);

    public static final IntPreferences NLINE_FPS = new IntPreferences(SHARED_PREFERENCES_INIT,
            "nline_fps", 3);

    public static final BooleanPreferences VEHICLE_D = new BooleanPreferences(SHARED_PREFERENCES_INIT,
            "vehicle_f", true);

    public static final BooleanPreferences LINE_D = new BooleanPreferences(SHARED_PREFERENCES_INIT,
            "line_d", true);

    public static final IntPreferences CALIBRATION_LINE_Y = new IntPreferences(SHARED_PREFERENCES_INIT,
            "cordion_line_y", 0);

}
