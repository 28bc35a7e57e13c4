package com.ellaza.android.controller;

/**
 * Answers for the navigation statuses.
 */
public class StatusRegistry {
    private static final StatusRegistry INSTANCE = new StatusRegistry();

    public static StatusRegistry getInstance() {
        return INSTANCE;
    }

    public boolean isActive(NaviStatus status) {
        return status.isActive();
    }
}
