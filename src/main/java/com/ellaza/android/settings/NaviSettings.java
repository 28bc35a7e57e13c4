package com.ellaza.android.settings;

import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;

/**
 * Navigation settings: the driving route type and the record of the route being navigated,
 * which lets an interrupted navigation be resumed.
 */
public class NaviSettings {
    private static final IntPreferences routeType = new IntPreferences(SettingsHelper.preferences, "route_type", 0);

    /** The route type for driving; walking uses 2. */
    public static int getRouteType() {
        return routeType.get();
    }

    /** Forgets the saved route: the navigation ended as it should. */
    public static void resetNaviRecord() {
        if (RoutePoisInfo.saveFile.exists()) {
            RoutePoisInfo.saveFile.delete();
        }
    }
}
