package com.ellaza.android.util;

import android.os.SystemClock;

/**
 * Lets a tap act once.
 */
public class UiHelper {
    private static final long MIN_INTERVAL = 500;
    private long lastClick;

    /** False for a second tap within half a second, so one tap acts once. */
    public boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
