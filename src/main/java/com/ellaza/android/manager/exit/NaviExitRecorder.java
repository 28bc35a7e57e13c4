package com.ellaza.android.manager.exit;

import com.umeng.social.UMengAnalysis;

/**
 * Counts how navigations end: forced by the user or finished.
 */
public class NaviExitRecorder {
    public static final class InstanceHolder {
        public static final NaviExitRecorder instance = new NaviExitRecorder();
    }

    private int forcedExits;
    private int finishedExits;

    public void recordExit(boolean forced) {
        if (forced) {
            forcedExits++;
        } else {
            finishedExits++;
        }
        UMengAnalysis.sendEvent("navi", forced ? "强制退出导航" : "导航结束");
    }
}
