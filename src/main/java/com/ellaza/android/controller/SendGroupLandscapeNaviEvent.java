package com.ellaza.android.controller;

import com.umeng.social.UMengAnalysis;

/**
 * Sends a UMeng Group_navi event recording landscape mode at group navigation start.
 */
class SendGroupLandscapeNaviEvent implements Runnable {
    final NaviSettings this$0;

    SendGroupLandscapeNaviEvent(NaviSettings this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        UMengAnalysis.sendEvent("Group_navi", "开始群组导航的屏幕模式：导航横屏");
    }
}
