package com.ellaza.android.controller;

import com.ellaza.android.intermediate.map.MapCameraController;

/**
 * The map's zoom level.
 */
public class MapZoomController {
    public static final class InstanceHolder {
        public static final MapZoomController instance = new MapZoomController();
    }

    public float getZoomLevel() {
        return MapCameraController.getInstance().getZoomLevel();
    }
}
