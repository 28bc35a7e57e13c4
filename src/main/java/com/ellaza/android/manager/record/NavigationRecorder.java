package com.ellaza.android.manager.record;

/**
 * Records a navigation as it runs.
 */
public class NavigationRecorder {
    private static final NavigationRecorder INSTANCE = new NavigationRecorder();
    private boolean recording;

    public static NavigationRecorder getInstance() {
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
