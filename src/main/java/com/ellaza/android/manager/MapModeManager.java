package com.ellaza.android.manager;

/**
 * Sets how the map follows the car.
 */
public class MapModeManager {
    private static final MapModeManager INSTANCE = new MapModeManager();

    public static MapModeManager getInstance() {
        return INSTANCE;
    }

    public void setLockMapMode(LockMapMode mode) {
        MapLockManager.getInstance().setLockMode(mode);
    }
}
