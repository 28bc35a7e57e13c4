/*
 * Runnable that sets GROUP_NAVI to the flag captured at construction, so one instance always
 * applies the same value.
 */
package com.ellaza.android.controller;

class SetGroupNaviActive implements Runnable {
    final NaviSettings settings;
    final boolean active;

    SetGroupNaviActive(NaviSettings settings, boolean active) {
        this.settings = settings;
        this.active = active;
    }

    @Override
    public void run() {
        NaviStatus.GROUP_NAVI.setActive(this.active);
    }
}
