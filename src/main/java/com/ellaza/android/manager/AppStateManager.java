package com.ellaza.android.manager;

/**
 * The app's life state; 2 means it is exiting.
 */
public class AppStateManager {
    public static final class InstanceHolder {
        public static final AppStateManager instance = new AppStateManager();
    }

    private int state;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
