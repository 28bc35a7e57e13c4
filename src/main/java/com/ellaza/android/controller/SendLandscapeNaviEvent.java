package com.ellaza.android.controller;

import com.umeng.social.UMengAnalysis;

/**
 * Sends a UMeng navi event recording landscape screen mode at navigation start.
 */
class SendLandscapeNaviEvent implements Runnable {
    final NaviSettings this$0;

    SendLandscapeNaviEvent(NaviSettings this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        UMengAnalysis.sendEvent("navi", "开始导航的屏幕模式：导航横屏");
    }
}
