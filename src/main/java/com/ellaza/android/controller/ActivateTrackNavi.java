/*
 * Runnable that switches the TRACK_NAVI navigation status on each time it runs.
 */
package com.ellaza.android.controller;

class ActivateTrackNavi implements Runnable {
    final NaviSettings settings;

    ActivateTrackNavi(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        NaviStatus.TRACK_NAVI.setActive(true);
    }
}
