/*
 * Runnable that sets AR_NAVI to the flag captured at construction, so one instance always applies
 * the same value.
 */
package com.ellaza.android.controller;

class SetArNaviActive implements Runnable {
    final NaviSettings settings;
    final boolean active;

    SetArNaviActive(NaviSettings settings, boolean active) {
        this.settings = settings;
        this.active = active;
    }

    @Override
    public void run() {
        NaviStatus.AR_NAVI.setActive(this.active);
    }
}
