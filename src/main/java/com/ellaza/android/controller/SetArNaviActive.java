package com.ellaza.android.controller;

class SetArNaviActive implements Runnable {
    final NaviSettings this$0;
    /**
     * Captured at construction; run() applies this value, not one read later.
     */
    final boolean val$active;

    SetArNaviActive(NaviSettings this$0, boolean active) {
        this.this$0 = this$0;
        this.val$active = active;
    }

    @Override
    public void run() {
        NaviStatus.AR_NAVI.setActive(this.val$active);
    }
}
