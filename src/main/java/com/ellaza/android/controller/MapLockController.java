package com.ellaza.android.controller;

/**
 * Whether the button that locks the map on the car shows.
 */
public class MapLockController {
    public static final class InstanceHolder {
        public static final MapLockController instance = new MapLockController();
    }

    private boolean showing;

    /** The lock button shows while a navigation or the electronic eye leaves the car untracked. */
    public void refresh() {
        showing = (NaviStatus.NAVIGATING.isActive() && NaviStatus.UNTRACK_NAVI.isActive())
                || (NaviStatus.ELECTRONING.isActive() && NaviStatus.UNTRACK_ELECTRON_EYE.isActive());
    }

    public boolean isShowing() {
        return showing;
    }
}
