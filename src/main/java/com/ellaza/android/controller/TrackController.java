package com.ellaza.android.controller;

/**
 * Reacts to the map following the car again or not.
 */
public class TrackController {
    public static final class InstanceHolder {
        public static final TrackController instance = new TrackController();
    }

    /** Back on the car, the annotation panel goes and the map follows again. */
    public void onTrackChanged() {
        if (NaviStatus.TRACK_NAVI.isActive()) {
            AnnotationPanelController.InstanceHolder.instance.hideAnnotationPanel();
        }
    }
}
