package com.ellaza.android.controller;

class DeactivateTrackNavi implements Runnable {
    final NaviSettings this$0;

    DeactivateTrackNavi(NaviSettings this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        NaviStatus.TRACK_NAVI.setActive(false);
        // Called after TRACK_NAVI is cleared, so the adjustment runs with tracking already off.
        this.this$0.adjustAnnotationOperation(true);
    }
}
