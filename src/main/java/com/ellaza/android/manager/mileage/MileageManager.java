package com.ellaza.android.manager.mileage;

import android.content.Context;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/**
 * The mileage driven in navigation, in metres.
 */
public class MileageManager {
    private static final MileageManager INSTANCE = new MileageManager();
    private static final IntPreferences totalMileage = new IntPreferences(
            new SharedPreferencesWrapper(GlobalUtil.getContext(), "mileage", Context.MODE_PRIVATE), "total", 0);
    private boolean calculating;
    private boolean saveRecord = true;
    private long startTime;
    private MileageInfo lastMileage;

    public static MileageManager getInstance() {
        return INSTANCE;
    }

    public void startCalculate() {
        calculating = true;
        startTime = System.currentTimeMillis();
    }

    public void setSaveRecord(boolean saveRecord) {
        this.saveRecord = saveRecord;
    }

    /** Adds the distance driven to the total when the record is to be saved. */
    public void stopCalculate() {
        if (!calculating) {
            return;
        }
        calculating = false;
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.instance.getNaviData();
        if (saveRecord && data != null && data.getTravelledDistance() > 0) {
            totalMileage.set(totalMileage.get() + data.getTravelledDistance());
            lastMileage = new MileageInfo(data.getTravelledDistance(), startTime, System.currentTimeMillis());
        }
    }

    public int getTotalMileage() {
        return totalMileage.get();
    }

    /** The last trip counted, or null. */
    public MileageInfo getLastMileage() {
        return lastMileage;
    }
}
