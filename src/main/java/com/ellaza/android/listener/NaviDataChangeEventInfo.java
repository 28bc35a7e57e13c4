/*
 * Presents one navigation update from a NaviSessionData and an optional NaviProgressData through
 * typed getters. Most getters read session fields directly. A few derive values: heading, speed,
 * remaining distance and a rounded viewport scale. The no-argument constructor leaves both sources
 * null, so every getter that reads session data would then throw a NullPointerException; only
 * getRemainingTime guards its source.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.ViewportUtil;
import com.ellaza.navi.NaviProgressData;
import com.ellaza.navi.NaviSessionData;

/**
 * 导航数据源改变的监听事件的属性
 */
public class NaviDataChangeEventInfo extends BaseEventInfo {
    private NaviSessionData sessionData;
    private NaviProgressData progressData;

    /**
     * -1 marks the heading as not yet computed. getHeading fills it on the first call and returns
     * the stored value afterwards, even if carOri later changes.
     */
    private float cachedHeading = -1f;

    public NaviDataChangeEventInfo() {
    }

    public NaviDataChangeEventInfo(NaviSessionData naviSessionData, NaviProgressData naviProgressData) {
        sessionData = naviSessionData;
        progressData = naviProgressData;
    }

    /**
     * 车标位置
     *
     * @return
     */
    public Point getCarPos() {
        return sessionData.carPos;
    }

    /**
     * 车标旋转的角度-CCW
     *
     * @return
     */
    public float getHeading() {
        if (-1f == cachedHeading) {
            // Reflects carOri around 90 and wraps the result with % 360. carOri 30 gives (90 - 30
            // + 360) % 360 = 60, and carOri 120 gives (90 - 120 + 360) % 360 = 330.
            cachedHeading = (90 - sessionData.carOri + 360) % 360;
        }
        return cachedHeading;
    }

    public float getCarOri() {
        return sessionData.carOri;
    }

    /**
     * 漂移标识
     *
     * @return
     */
    public boolean isDrifting() {
        return sessionData.drifting;
    }

    /**
     * 到达下一转向点的距离
     *
     * @return
     */
    public int getDistanceToTurn() {
        return sessionData.distanceToTurn;
    }

    /**
     * 当前引导段长
     *
     * @return
     */
    public int getCurManeuverLength() {
        return sessionData.curManeuverLength;
    }

    /**
     * 表示是否有下一转向点
     *
     * @return
     */
    public boolean hasTurn() {
        return sessionData.hasTurn;
    }

    /**
     * 下一转向点的路名
     *
     * @return
     */
    public String getNextRoadName() {
        return sessionData.nextRoadName;
    }

    /**
     * 实时导航进行中，车标位置是gps位置时为false 车标位置是推测位置时为true.
     */
    public boolean isGpsPredicting() {
        return sessionData.gpsPredicting;
    }

    /**
     * 路线总长度
     *
     * @return
     */
    public int getRouteLength() {
        return sessionData.routeLength;
    }

    /**
     * 车标所在位置的路名
     *
     * @return
     */
    public String getRoadName() {
        return sessionData.roadName;
    }

    /**
     * 车速(km/h)
     *
     * @return
     */
    public float getSpeedKmh() {
        // The stored speed is multiplied by 3.6, so a stored 10 reports 36.
        return sessionData.speed * 3.6f;
    }

    /**
     * 地图建议的级别
     *
     * @return
     */
    public int getSuggestedScale() {
        // ViewportUtil converts the suggested map scale, and Math.round takes the result to the
        // nearest int, with halves rounding up.
        return Math.round(ViewportUtil.toViewportScale(sessionData.suggestedMapScale));
    }

    /**
     * 到达目的地剩余距离
     *
     * @return
     */
    public int getRemainingDistance() {
        // Derived rather than stored: routeLength 5000 and travelledDistance 1200 give 3800.
        return sessionData.routeLength - sessionData.travelledDistance;
    }

    /**
     * 已行驶距离
     *
     * @return
     */
    public int getTravelledDistance() {
        return sessionData.travelledDistance;
    }

    /**
     * 转向图标类型
     *
     * @return
     */
    public int getTurnIcon() {
        return sessionData.turnIcon;
    }

    /**
     * 转向图标百分比
     *
     * @return
     */
    public int getTurnIconProgress() {
        return sessionData.turnIconProgress;
    }

    /**
     * 转向图标距离(米)
     *
     * @return
     */
    public int getTurnIconDistance() {
        return sessionData.turnIconDistance;
    }

    /**
     * 剩余时间
     *
     * @return
     */
    public int getRemainingTime() {
        // Returns 0 when the event was built without progress data.
        return progressData != null ? progressData.remainingTime : 0;
    }

    /**
     * 车标所在位置的类型信息
     *
     * @return
     */
    public int getSignInfo() {
        return sessionData.signInfo;
    }

    /**
     * 限速
     *
     * @return
     */
    public int getSpeedLimit() {
        return sessionData.speedLimit;
    }

    /**
     * 返回用车标所在位置的轨迹线序号
     *
     * @return
     */
    /** The lanes at the coming maneuver (NaviSessionData.lanes), or null. */
    public String[] getLanes() {
        return sessionData.lanes;
    }

    public int getCurrentSegmentIndex() {
        return sessionData.currentSegmentIndex;
    }

    @Override
    public String toString() {
        // Prints only the two source objects, not the derived values.
        return "NaviDataChangeEventInfo{" +
                "naviSessionData=" + sessionData +
                ", mNaviProgressData=" + progressData +
                '}';
    }
}
