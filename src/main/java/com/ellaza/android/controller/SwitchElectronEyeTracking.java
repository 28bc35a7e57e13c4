/*
 * Runnable that moves electron-eye tracking to its untracked state: TRACK_ELECTRON_EYE goes off
 * before UNTRACK_ELECTRON_EYE goes on.
 */
package com.ellaza.android.controller;

class SwitchElectronEyeTracking implements Runnable {
    final NaviSettings settings;

    SwitchElectronEyeTracking(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        NaviStatus.TRACK_ELECTRON_EYE.setActive(false);
        NaviStatus.UNTRACK_ELECTRON_EYE.setActive(true);
    }
}
