package com.ellaza.android.controller;

class ActivateTrackNavi implements Runnable {
    final NaviSettings this$0;

    ActivateTrackNavi(NaviSettings this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Turns on TRACK_NAVI only; DeactivateTrackNavi also readjusts annotations when turning it
        // off.
        NaviStatus.TRACK_NAVI.setActive(true);
    }
}
