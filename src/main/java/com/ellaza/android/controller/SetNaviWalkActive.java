/*
 * Runnable that sets NAVI_WALK to the flag captured at construction, so one instance always
 * applies the same value.
 */
package com.ellaza.android.controller;

class SetNaviWalkActive implements Runnable {
    final NaviSettings settings;
    final boolean active;

    SetNaviWalkActive(NaviSettings settings, boolean active) {
        this.settings = settings;
        this.active = active;
    }

    @Override
    public void run() {
        NaviStatus.NAVI_WALK.setActive(this.active);
    }
}
