package com.ellaza.enavi.ar.ui.manager;

import com.ellaza.enavi.ar.sensor.OrientationProvider;

/**
 * Counts the AR views on screen; while there is one, the heading sensor runs.
 */
public class ArViewManager {

    private static final ArViewManager INSTANCE = new ArViewManager();

    private int views;

    public static ArViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        if (views++ == 0) {
            OrientationProvider.getInstance().start();
        }
    }

    public synchronized void unregister() {
        if (views > 0 && --views == 0) {
            OrientationProvider.getInstance().stop();
        }
    }

    public synchronized boolean hasView() {
        return views > 0;
    }
}
