/*
 * Runnable that turns TRACK_NAVI off, then asks the settings to adjust annotation operation with
 * true.
 */
package com.ellaza.android.controller;

class DeactivateTrackNavi implements Runnable {
    final NaviSettings settings;

    DeactivateTrackNavi(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        NaviStatus.TRACK_NAVI.setActive(false);
        this.settings.adjustAnnotationOperation(true);
    }
}
