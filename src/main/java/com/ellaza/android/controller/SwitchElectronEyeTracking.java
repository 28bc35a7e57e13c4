package com.ellaza.android.controller;

class SwitchElectronEyeTracking implements Runnable {
    final NaviSettings this$0;

    SwitchElectronEyeTracking(NaviSettings this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Tracking is cleared before untracking is set, so the two are not both active at any
        // point here.
        NaviStatus.TRACK_ELECTRON_EYE.setActive(false);
        NaviStatus.UNTRACK_ELECTRON_EYE.setActive(true);
    }
}
