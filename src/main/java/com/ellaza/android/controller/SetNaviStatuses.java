package com.ellaza.android.controller;

class SetNaviStatuses implements Runnable {
    final NaviSettings this$0;
    final boolean val$action;
    final boolean val$simulating;

    SetNaviStatuses(NaviSettings this$0, boolean simulating, boolean action) {
        this.this$0 = this$0;
        this.val$simulating = simulating;
        this.val$action = action;
    }

    @Override
    public void run() {
        // REAL_NAVI and SIMULATING are always set to opposite values.
        NaviStatus.REAL_NAVI.setActive(!this.val$simulating);
        NaviStatus.SIMULATING.setActive(this.val$simulating);
        NaviStatus.NAVIGATING.setActive(true);
        NaviStatus.AR_NAVI.setActive(this.val$action);
        // GPS log navigation applies only in real navigation while a GPS log is loaded;
        // simulating always clears it.
        NaviStatus.GPS_LOG_NAVI.setActive(!this.val$simulating && this.this$0.simulationManager.isGpsDebuggerLoaded());
    }
}
