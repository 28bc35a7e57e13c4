package com.ellaza.android.controller;

class RestoreTrackStatus implements Runnable {
    final NaviSettings this$0;

    RestoreTrackStatus(NaviSettings this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // The electron eye page takes priority; if neither page is showing, no status changes.
        if (this.this$0.isOnElectronEyePage()) {
            NaviStatus.TRACK_ELECTRON_EYE.setActive(true);
        } else if (this.this$0.isOnNaviPage()) {
            NaviStatus.TRACK_NAVI.setActive(true);
        }
    }
}
