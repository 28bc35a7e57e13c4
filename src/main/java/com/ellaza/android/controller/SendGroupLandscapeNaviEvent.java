/*
 * Runnable that sends one UMengAnalysis event under the Group_navi key, with a fixed landscape
 * label, each time it runs.
 */
package com.ellaza.android.controller;

import com.umeng.social.UMengAnalysis;

class SendGroupLandscapeNaviEvent implements Runnable {
    final NaviSettings settings;

    SendGroupLandscapeNaviEvent(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        UMengAnalysis.sendEvent("Group_navi", "开始群组导航的屏幕模式：导航横屏");
    }
}
