package com.ellaza.android.manager;

/**
 * Whether the car has left the route.
 */
public class YawStateManager {
    private static final YawStateManager INSTANCE = new YawStateManager();
    private boolean yawing;

    public static YawStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isYawing() {
        return yawing;
    }

    public void setYawing(boolean yawing) {
        this.yawing = yawing;
    }
}
