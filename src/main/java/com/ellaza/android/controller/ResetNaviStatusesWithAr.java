/*
 * Runnable that switches off REAL_NAVI, SIMULATING, NAVIGATING, GPS_LOG_NAVI and also AR_NAVI,
 * unlike ResetNaviStatuses, then logs under ENGINE_NAVI via Log.is when that tag is loggable at
 * level 3.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class ResetNaviStatusesWithAr implements Runnable {
    final NaviSettings settings;

    ResetNaviStatusesWithAr(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        NaviStatus.REAL_NAVI.setActive(false);
        NaviStatus.SIMULATING.setActive(false);
        NaviStatus.NAVIGATING.setActive(false);
        NaviStatus.GPS_LOG_NAVI.setActive(false);
        NaviStatus.AR_NAVI.setActive(false);
        if (Log.isLoggable(LogTag.ENGINE_NAVI, 3)) {
            Log.is(LogTag.ENGINE_NAVI, "findBUG exitOrFinish   NaviStatus.commit  NAVIGATING.setActive(false);------");
        }
    }
}
