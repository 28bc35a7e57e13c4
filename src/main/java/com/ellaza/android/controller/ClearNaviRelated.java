/*
 * Runnable that switches the NAVI_RELATED navigation status off each time it runs, with no
 * logging.
 */
package com.ellaza.android.controller;

class ClearNaviRelated implements Runnable {
    final NaviSettings settings;

    ClearNaviRelated(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        NaviStatus.NAVI_RELATED.setActive(false);
    }
}
