package com.ellaza.android.controller;

import com.ellaza.android.manager.RoadLineManager;
import com.ellaza.android.manager.YawStateManager;

/**
 * What a real navigation leaves behind.
 */
public class RealNaviController {
    private static final RealNaviController INSTANCE = new RealNaviController();

    public static RealNaviController getInstance() {
        return INSTANCE;
    }

    /** A navigation ended: its road line and yaw state go with it. */
    public void destroy() {
        RoadLineManager.getInstance().hide();
        YawStateManager.getInstance().setYawing(false);
    }
}
