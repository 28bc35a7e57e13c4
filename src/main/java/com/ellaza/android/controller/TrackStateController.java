package com.ellaza.android.controller;

/**
 * When tracking was left.
 */
public class TrackStateController {
    public static final class InstanceHolder {
        public static final TrackStateController instance = new TrackStateController();
    }

    private long untrackedSince;

    public void update() {
        untrackedSince = NaviStatus.TRACK_NAVI.isActive() ? 0 : System.currentTimeMillis();
    }

    /** When the map stopped following the car, or 0 while it follows. */
    public long getUntrackedSince() {
        return untrackedSince;
    }
}
