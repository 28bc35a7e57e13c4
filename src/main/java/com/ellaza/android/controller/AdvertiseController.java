package com.ellaza.android.controller;

/**
 * The advertising of the route plan page.
 */
public class AdvertiseController {
    private static final AdvertiseController INSTANCE = new AdvertiseController();
    private boolean splashMode;

    public static AdvertiseController getInstance() {
        return INSTANCE;
    }

    public void setSplashMode(Boolean splashMode) {
        this.splashMode = splashMode;
    }

    /** The advertising service is not reachable, so there is no banner. */
    public boolean hasBanner() {
        return false;
    }
}
