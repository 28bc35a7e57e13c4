/*
 * Runnable that sends one UMengAnalysis event under the navi key, with a fixed portrait label, on
 * every run.
 */
package com.ellaza.android.controller;

import com.umeng.social.UMengAnalysis;

class SendPortraitNaviEvent implements Runnable {
    final NaviSettings settings;

    SendPortraitNaviEvent(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        UMengAnalysis.sendEvent("navi", "开始导航的屏幕模式：导航竖屏");
    }
}
