package com.ellaza.android.manager.record;

/**
 * Records the GPS log of a navigation.
 */
public class GpsLogTracker {
    private static final GpsLogTracker INSTANCE = new GpsLogTracker();
    private boolean recording;

    public static GpsLogTracker getInstance() {
        return INSTANCE;
    }

    public void start() {
        recording = true;
    }

    public void stop() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }
}
