package com.ellaza.android.controller;

class SetNaviWalkActive implements Runnable {
    final NaviSettings this$0;
    final boolean val$active;

    SetNaviWalkActive(NaviSettings this$0, boolean active) {
        this.this$0 = this$0;
        this.val$active = active;
    }

    @Override
    public void run() {
        // Applies the walk flag captured at construction to NAVI_WALK when run.
        NaviStatus.NAVI_WALK.setActive(this.val$active);
    }
}
