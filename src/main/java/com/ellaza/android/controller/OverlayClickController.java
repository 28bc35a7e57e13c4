package com.ellaza.android.controller;

/**
 * Whether a click on a map item focuses it.
 */
public class OverlayClickController {
    public static final class InstanceHolder {
        public static final OverlayClickController instance = new OverlayClickController();
    }

    /** Map items take no focus while navigating. */
    public boolean isFocusDisabled() {
        return NaviStatus.NAVIGATING.isActive();
    }
}
