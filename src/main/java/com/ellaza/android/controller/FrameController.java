package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

/**
 * The map's frame rate and the position it is drawn around.
 */
public class FrameController {
    public static final class InstanceHolder {
        public static final FrameController instance = new FrameController();
    }

    private int framesPerSecond = 15;

    /** The car's position while navigating, else the user's position. */
    public Poi getLocation() {
        return LocationController.InstanceHolder.INSTANCE.getCurrentPoi();
    }

    /** The map draws faster while navigating. */
    public void refresh() {
        framesPerSecond = NaviStatus.NAVIGATING.isActive() ? 30 : 15;
    }

    public int getFramesPerSecond() {
        return framesPerSecond;
    }
}
