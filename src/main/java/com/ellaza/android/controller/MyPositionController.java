package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

/**
 * The "my position" start point of a route plan.
 */
public class MyPositionController {
    public static final class InstanceHolder {
        public static final MyPositionController INSTANCE = new MyPositionController();
    }

    public boolean hasPosition() {
        return LocationController.InstanceHolder.INSTANCE.hasLocation();
    }

    public Poi getMyPositionPoi() {
        return LocationController.InstanceHolder.INSTANCE.getMyPositionPoi();
    }
}
