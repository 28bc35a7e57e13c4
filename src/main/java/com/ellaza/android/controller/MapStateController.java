package com.ellaza.android.controller;

import com.ellaza.android.intermediate.map.MapCameraController;

/**
 * Turns and tilts the map.
 */
public class MapStateController {
    public static final class InstanceHolder {
        public static final MapStateController INSTANCE = new MapStateController();
    }

    public void setHeading(float heading) {
        MapCameraController.getInstance().setHeading(heading);
    }

    public void setElevation(float elevation) {
        MapCameraController.getInstance().setElevation(elevation);
    }
}
