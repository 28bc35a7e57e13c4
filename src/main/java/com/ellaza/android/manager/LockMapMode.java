package com.ellaza.android.manager;

/**
 * Whether the map follows the car (LOCK) or stays where the user moved it (UNLOCK).
 */
public enum LockMapMode {
    LOCK, UNLOCK;

    /** A locked map keeps the car's position at its center. */
    public boolean isLockWorldCenter() {
        return this == LOCK;
    }
}
