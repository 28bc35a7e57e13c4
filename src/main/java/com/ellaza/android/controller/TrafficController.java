package com.ellaza.android.controller;

import android.content.Context;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/**
 * Whether the map shows the traffic.
 */
public class TrafficController {
    public static final class SingletonHolder {
        public static final TrafficController INSTANCE = new TrafficController();
    }

    private static final BooleanPreferences trafficEnabled = new BooleanPreferences(
            new SharedPreferencesWrapper(GlobalUtil.getContext(), "traffic", Context.MODE_PRIVATE), "enabled", true);

    public boolean isTrafficEnabled() {
        return trafficEnabled.get();
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled.set(enabled);
    }
}
