package com.ellaza.android.controller;

/**
 * Whether a map item is focused.
 */
public class MapFocusController {
    public static final class SingletonHolder {
        public static final MapFocusController INSTANCE = new MapFocusController();
    }

    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void enter() {
        active = true;
    }

    public void exit() {
        active = false;
    }
}
