package com.ellaza.android.controller;

class SetNaviStatuses implements Runnable {
    final NaviSettings settings;
    final boolean isAr;
    final boolean simulating;

    SetNaviStatuses(NaviSettings settings, boolean simulating, boolean isAr) {
        this.settings = settings;
        this.simulating = simulating;
        this.isAr = isAr;
    }

    @Override
    public void run() {
        // REAL_NAVI and SIMULATING are always set to opposite values.
        NaviStatus.REAL_NAVI.setActive(!this.simulating);
        NaviStatus.SIMULATING.setActive(this.simulating);
        NaviStatus.NAVIGATING.setActive(true);
        NaviStatus.AR_NAVI.setActive(this.isAr);
        // GPS log navigation applies only in real navigation while a GPS log is loaded;
        // simulating always clears it.
        NaviStatus.GPS_LOG_NAVI.setActive(!this.simulating && this.settings.simulationManager.isGpsDebuggerLoaded());
    }
}
