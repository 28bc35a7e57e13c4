package com.ellaza.android.controller;

class SetGroupNaviActive implements Runnable {
    final NaviSettings this$0;
    final boolean val$active;

    SetGroupNaviActive(NaviSettings this$0, boolean active) {
        this.this$0 = this$0;
        this.val$active = active;
    }

    @Override
    public void run() {
        // Sets GROUP_NAVI to the value captured when this runnable was built.
        NaviStatus.GROUP_NAVI.setActive(this.val$active);
    }
}
