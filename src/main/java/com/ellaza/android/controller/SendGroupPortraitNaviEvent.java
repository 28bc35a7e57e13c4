/*
 * Runnable that sends one UMengAnalysis event under the Group_navi key, with a fixed portrait
 * label, each time it runs.
 */
package com.ellaza.android.controller;

import com.umeng.social.UMengAnalysis;

class SendGroupPortraitNaviEvent implements Runnable {
    final NaviSettings settings;

    SendGroupPortraitNaviEvent(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        UMengAnalysis.sendEvent("Group_navi", "开始群组导航的屏幕模式：导航竖屏");
    }
}
