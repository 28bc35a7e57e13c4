/*
 * Runnable that marks the NAVI_RELATED navigation status active, then logs that change under the
 * ROUTE tag only when that tag is loggable at level 3.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class ActivateNaviRelatedFirst implements Runnable {
    final NaviSettings settings;

    ActivateNaviRelatedFirst(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        NaviStatus.NAVI_RELATED.setActive(true);
        if (Log.isLoggable(LogTag.ROUTE, 3)) {
            Log.i(LogTag.ROUTE, "导航相关状态 NAVI_RELATED.setActive(true)");
        }
    }
}
