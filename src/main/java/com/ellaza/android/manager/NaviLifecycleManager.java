package com.ellaza.android.manager;

import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.manager.record.NaviTrackRecorder;
import com.ellaza.android.manager.record.NavigationRecorder;

/**
 * Start and end of a real navigation.
 */
public class NaviLifecycleManager {
    /** A real navigation starts: its track, record and mileage are kept from now on. */
    public static void onNaviStart() {
        NaviTrackRecorder.getInstance().start();
        NavigationRecorder.getInstance().start();
        MileageManager.getInstance().startCalculate();
    }

    /** A real navigation ended. */
    public static void onNaviEnd() {
        NaviTrackRecorder.getInstance().stop();
        NavigationRecorder.getInstance().stop();
    }
}
