package com.ellaza.android.settings;

import android.content.Context;

import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.FloatPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/**
 * The app's stored settings: map lock modes and map states for navigation, walking and the
 * electronic eye, the simulation speed, the map level and a few switches.
 */
public class SettingsHelper {
    static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(
            GlobalUtil.getContext(), "settings", Context.MODE_PRIVATE);

    public static final BooleanPreferences SHOW_DISCLAIMER = new BooleanPreferences(preferences, "show_disclaimer", true);
    public static final FloatPreferences simulationSpeed = new FloatPreferences(preferences, "simulation_speed", 60f);
    public static final IntPreferences mapLevel = new IntPreferences(preferences, "map_level", 12);
    private static final BooleanPreferences mobile = new BooleanPreferences(preferences, "mobile", true);
    private static final BooleanPreferences silentDownload = new BooleanPreferences(preferences, "silent_download", false);
    private static final BooleanPreferences transportInPortrait = new BooleanPreferences(preferences, "transport_in_portrait", true);
    private static final IntPreferences naviLockMode = new IntPreferences(preferences, "navi_lock_mode", LockMapMode.LOCK.ordinal());
    private static final IntPreferences walkLockMode = new IntPreferences(preferences, "walk_lock_mode", LockMapMode.LOCK.ordinal());
    private static final IntPreferences electronEyeLockMode = new IntPreferences(preferences, "electron_eye_lock_mode", LockMapMode.LOCK.ordinal());
    private static MapConfig naviMapConfig = new MapConfig(16f, 0f, 45f);
    private static MapConfig electronEyeMapConfig = new MapConfig(16f, 0f, 45f);

    /** A map camera state: zoom level, heading and elevation. */
    public static class MapConfig {
        public final float zoomLevel;
        public final float heading;
        public final float elevation;

        public MapConfig(float zoomLevel, float heading, float elevation) {
            this.zoomLevel = zoomLevel;
            this.heading = heading;
            this.elevation = elevation;
        }
    }

    public static boolean isMobile() {
        return mobile.get();
    }

    public static boolean isSilentDownloadEnabled() {
        return silentDownload.get();
    }

    public static boolean isTransportInPortrait() {
        return transportInPortrait.get();
    }

    public static LockMapMode getNaviLockMapMode() {
        return LockMapMode.values()[naviLockMode.get()];
    }

    public static void setNaviLockMapMode(LockMapMode mode) {
        naviLockMode.set(mode.ordinal());
    }

    public static LockMapMode getWalkLockMapMode() {
        return LockMapMode.values()[walkLockMode.get()];
    }

    public static void setWalkLockMapMode(LockMapMode mode) {
        walkLockMode.set(mode.ordinal());
    }

    public static LockMapMode getElectronEyeLockMapMode() {
        return LockMapMode.values()[electronEyeLockMode.get()];
    }

    public static void setElectronEyeLockMapMode(LockMapMode mode) {
        electronEyeLockMode.set(mode.ordinal());
    }

    public static MapConfig getNaviMapConfig() {
        return naviMapConfig;
    }

    public static void saveNaviMapState(MapConfig state) {
        naviMapConfig = state;
    }

    public static void saveElectronEyeMapState(MapConfig state) {
        electronEyeMapConfig = state;
    }
}
