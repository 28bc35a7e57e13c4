package com.ellaza.android.manager;

import com.umeng.social.UMengAnalysis;

/**
 * Counts of finished and left navigations.
 */
public class NaviStatistics {
    public static void countNaviFinish() {
        UMengAnalysis.sendEvent("navi", "导航完成");
    }

    public static void countNaviExit() {
        UMengAnalysis.sendEvent("navi", "导航退出");
    }

    public static void countNaviDestination() {
        UMengAnalysis.sendEvent("navi", "导航目的地");
    }
}
