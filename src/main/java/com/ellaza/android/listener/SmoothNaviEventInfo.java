/*
 * Wraps one SmoothNaviData update and exposes the car position, the raw heading, two derived
 * headings and a rounded map scale level.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.ViewportUtil;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.SmoothNaviData;

/**
 * 平滑导航基础信息，这些属性基本每次都会更新
 */
public class SmoothNaviEventInfo extends BaseEventInfo {
    private SmoothNaviData naviData;

    public SmoothNaviEventInfo(SmoothNaviData naviData) {
        this.naviData = naviData;
    }

    public NdsPoint getCarPos() {
        return naviData.carPos;
    }

    public float getCartesianHeading() {
        // With carHeading 30 this gives (90 - 30 + 360) % 360 = 60, while getAlternateHeading
        // gives (90 + 30 + 360) % 360 = 120.
        return (90.0f - naviData.carHeading + 360.0f) % 360.0f;
    }

    public float getAlternateHeading() {
        return (90.0f + naviData.carHeading + 360.0f) % 360.0f;
    }

    public float getCarHeading() {
        return naviData.carHeading;
    }

    /**
     * 地图级别
     *
     * @return
     */
    public int getMapScaleLevel() {
        return Math.round(ViewportUtil.toViewportScale(naviData.mapScale));
    }
}
