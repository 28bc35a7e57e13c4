package com.ellaza.android.manager.mileage;

import android.content.Context;
import com.ellaza.android.bean.mileage.MileageCache;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.util.HttpHandlers;
import com.ellaza.android.util.UrlConstants;

/**
 * The mileage driven in navigation, in metres; a signed-in user's trips are credited to the integral service.
 */
public class MileageManager {
    private static final MileageManager INSTANCE = new MileageManager();
    private static final IntPreferences totalMileage = new IntPreferences(
            new SharedPreferencesWrapper(GlobalUtil.getContext(), "mileage", Context.MODE_PRIVATE), "total", 0);
    private boolean calculating;
    private boolean saveRecord = true;
    /** The trip under way: its start time and metres. */
    private MileageCache trip;
    private MileageInfo lastMileage;

    public static MileageManager getInstance() {
        return INSTANCE;
    }

    public void startCalculate() {
        calculating = true;
        trip = new MileageCache(null);
        trip.setLastTime(System.currentTimeMillis());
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
            trip.addTotalMeter(data.getTravelledDistance());
            totalMileage.set(totalMileage.get() + trip.getTotalMeter());
            lastMileage = new MileageInfo(trip.getTotalMeter(), trip.getLastTime(), System.currentTimeMillis());
            if (UserLoginManager.getInstance().isLogin()) {
                HttpHandlers.getJson(UrlConstants.integralAddUrl, json -> { }, "userid",
                        UserLoginManager.getInstance().getLoginInfo().getUserId(), "mileage", String.valueOf(trip.getTotalMeter() / 1000));
            }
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
