package com.ellaza.android.controller;

/**
 * The button that brings the navigation back to the car.
 */
public class TrackButtonController {
    public static final class InstanceHolder {
        public static final TrackButtonController instance = new TrackButtonController();
    }

    private boolean showing;

    /** The "continue navigation" button shows while the car is not tracked. */
    public void refresh() {
        showing = NaviStatus.NAVIGATING.isActive() && !NaviStatus.TRACK_NAVI.isActive();
    }

    public boolean isShowing() {
        return showing;
    }
}
