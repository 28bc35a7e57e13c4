package com.ellaza.android.controller;

/**
 * Switches between walking and driving.
 */
public class WalkModeController {
    public static final class InstanceHolder {
        public static final WalkModeController INSTANCE = new WalkModeController();
    }

    public void setWalkMode(boolean walkMode) {
        NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(walkMode);
    }
}
