package com.ellaza.android.controller;

import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RouteInfo2;

/**
 * The route that is shown or navigated.
 */
public class RouteInfoController {
    public static final class InstanceHolder {
        public static final RouteInfoController INSTANCE = new RouteInfoController();
    }

    public RouteInfo2 getCurrentRoute() {
        return NaviRouteManager.getInstance().getCurrentRoute();
    }
}
