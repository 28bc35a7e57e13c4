/*
 * Runnable that re-enables one tracking status from the current page: TRACK_ELECTRON_EYE on the
 * electron-eye page, otherwise TRACK_NAVI on the navi page, otherwise nothing.
 */
package com.ellaza.android.controller;

class RestoreTrackStatus implements Runnable {
    final NaviSettings settings;

    RestoreTrackStatus(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        if (this.settings.isOnElectronEyePage()) {
            NaviStatus.TRACK_ELECTRON_EYE.setActive(true);
        } else if (this.settings.isOnNaviPage()) {
            NaviStatus.TRACK_NAVI.setActive(true);
        }
    }
}
