package com.ellaza.android.config;

import com.ellaza.android.preference.RoutePreferences;

/**
 * What a route is planned under.
 */
public class RouteCondition {
    private final boolean avoidCongestion;

    public RouteCondition(boolean avoidCongestion) {
        this.avoidCongestion = avoidCongestion;
    }

    /** The condition from the route preferences. */
    public static RouteCondition getDefault() {
        return new RouteCondition(RoutePreferences.AVOID_CONGESTION.get());
    }

    public boolean isAvoidCongestion() {
        return avoidCongestion;
    }
}
