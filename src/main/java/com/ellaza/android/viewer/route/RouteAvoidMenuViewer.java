package com.ellaza.android.viewer.route;

import com.ellaza.android.manager.RouteNavigator;

/**
 * The avoid menu of the route browse page: the route preferences, and a change plans the routes again.
 */
public class RouteAvoidMenuViewer extends RoutePreferenceViewer {
    @Override
    protected void onPreferenceChanged() {
        RouteNavigator.getInstance().refreshRoute();
    }
}
