/*
 * Decides, before each draw, which of three child renderers show, based on navigation state.
 * onDrawFrame runs updateFrame, which refreshes nearby cars from timestamped ArDataHolder data and
 * pulls NaviSessionData from ArManager. From the distance to the next turn and the distance
 * already covered in the maneuver, it sets the route renderer, road-name label and turn arrow.
 * Reroute and leeway signals arrive through an ArManager callback and an EventBus subscription and
 * are acted on by the next frame.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;

import com.ellaza.enavi.ar.ArManager;
import com.ellaza.enavi.ar.entity.ArCar;
import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.navi.NaviSessionData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RouteRenderer extends RenderGroup {

    private RouteDirectRenderer carRenderer;
    private RouteTurnRenderer turnRenderer;
    private final RoadNameRenderer roadNameRenderer;
    private static final String LOG_TAG = "RouteRenderer";
    /**
     * ArDataHolder key whose data carries the surrounding car list.
     */
    public static final int DATA_TYPE_ROUTE = 4;
    private boolean routeEnabled = true;
    private float lastCarOri = 0;
    private boolean lastLeeWayState = false;
    private long lastTimestamp;
    private float lastDistanceUpdate = 0;
    private float lastTravelledDistance = 0;

    /**
     * Written by the EventBus subscriber, which by default runs on the posting thread, and read
     * and cleared on the GL thread in updateFrame.
     */
    private volatile boolean leewayFlag = false;


    private volatile boolean dirty = false;
    private volatile boolean pendingUpdate = false;

    /**
     * Once a turn arrow is built for a maneuver shorter than 150, further rebuilds are held off
     * until a maneuver of 150 or more is reached.
     */
    boolean lastTurnShort = false;

    public RouteRenderer(Context context) {
        super(context);
        carRenderer = new RouteDirectRenderer(context);
        turnRenderer = new RouteTurnRenderer(context);
        // Starting disabled means the first qualifying frame near a turn sees it disabled and
        // builds its vertices.
        turnRenderer.setEnabled(false);
        roadNameRenderer = new RoadNameRenderer(context);
        addChild(carRenderer);
        addChild(roadNameRenderer);
        addChild(turnRenderer);
        EventBus.getDefault().register(this);
        ArManager.getInstance().init();
        // After a reroute completes, carLeeWay is set, and within this class it stays true, so
        // from then on the turn arrow no longer waits for 500 of travel.
        ArManager.getInstance().setRouteCallback(new ArManager.RouteCallback() {
            @Override
            public void onPoiRefresh() {
                carLeeWay = true;
                Log.e(LEEWAY_LOG_TAG, "重新算路完成 iscarLeeWay:" + carLeeWay);
            }
        });

    }

    /**
     * travelled is the distance already covered in the current maneuver. Names show only on
     * maneuvers longer than 1000, in two windows: limit 1 between 100 and 140, limit 2 between 160
     * and 200. Any other valid case resets the label. Example: naviLen 1500 and distanceToTurn
     * 1380 give travelled 120, so the name is set with limit 1. An invalid name or length resets
     * the label only if it is enabled.
     */
    private void updateRoadName(String roadName, int naviLen, float travelled) {
        if (naviLen > 0
            && naviLen >= travelled
            && roadName != null && !"无名路".equals(roadName)) {
            if (naviLen > 1000) {
                if (travelled > 100 && travelled < 140) {
                    final int LIMIT = 1;
                    roadNameRenderer.setRoadName(roadName, LIMIT);
                    return;
                } else if (travelled > 160 && travelled < 200) {
                    final int LIMIT = 2;
                    roadNameRenderer.setRoadName(roadName, LIMIT);
                    return;
                }
            }
            roadNameRenderer.reset();
        } else {
            if (roadNameRenderer.isEnabled()) {
                roadNameRenderer.reset();
            }
        }
    }


    private static final String LEEWAY_LOG_TAG = "DEBUGTurnLeeWay";
    private boolean carLeeWay = false;

    private void updateFrame() {
        updateCarList();
        ArManager.getInstance().updateNaviData();
        NaviSessionData naviData = ArManager.getInstance().getNaviSessionData();
        // Without navigation data, the route renderer is hidden and the turn arrow reset.
        if (naviData == null) {
            carRenderer.setEnabled(false);
            turnRenderer.resetRoute();
        } else {
            final String roadName = naviData.roadName;
            final int naviLen = naviData.curManeuverLength;
            final float carOri = naviData.carOri;
            final float distanceToTurn = naviData.distanceToTurn;
            final float travelledTurn = naviData.turnIconDistance;
            final float travelledDistance = naviData.travelledDistance;
            // Distance already covered in this maneuver; for example, length 300 with 220 to go
            // gives 80.
            final float leaveTurnDistance = naviLen - distanceToTurn;


            int turnIcon = ArManager.getTurnDirection(naviData.turnIcon);
            boolean isuturn = false;
            // Direction code 1 is the same test later passed as isLeft.
            boolean isTurn = turnIcon == 1;
            lastLeeWayState = !ArManager.getInstance().isOnRoute();
            lastCarOri = carOri;
            // Outline turns on within 100 of a turn whose direction is not 1, and off once more
            // than 20 into the maneuver; when neither holds, it keeps its previous value.
            if (!isTurn && distanceToTurn < 100) {
                boolean outlineState = true;
                ArManager.getInstance().setOutlineState(outlineState);
            } else if (leaveTurnDistance > 20) {
                boolean outlineState = false;
                ArManager.getInstance().setOutlineState(outlineState);
            }
            // The route renderer runs only mid-maneuver, more than 80 before the turn and more
            // than 50 into it. With recent type-3 data it shows the route; without that data but
            // off route, it stays enabled with the route hidden; otherwise it is disabled.
            if (distanceToTurn > 80 && leaveTurnDistance > 50) {
                if (routeEnabled && ArManager.getInstance().isNavi()) {
                    //更新路名播报
                    if (hasRecentArData()) {
                        updateRoadName(roadName, naviLen, leaveTurnDistance);
                    }
                    //更新车道线
                    if (hasRecentArData()) {
                        carRenderer.setRouteVisible(true);
                        carRenderer.setEnabled(true);
                    } else if (lastLeeWayState) {
                        carRenderer.setRouteVisible(false);
                        carRenderer.setEnabled(true);
                    } else {
                        carRenderer.setEnabled(false);
                    }
                } else {
                    carRenderer.setEnabled(false);
                }
            } else {
                carRenderer.setEnabled(false);
            }
            isuturn = false;
            // These turnIcon codes suppress the turn arrow.
            switch (naviData.turnIcon) {
                case 2:
                case 5:
                case 39:
                case 40:
                    isuturn = true;
                    break;
            }
            boolean rotateFlag = false;
            // The arrow is considered only after a reroute or once travel exceeds 500, only within
            // 150 of the turn or in the first 50 of the maneuver, never for those icons, and only
            // while navigating.
            rotateFlag = carLeeWay || travelledDistance > 500.0f;
            boolean carLeeWayFlag = false;
            carLeeWayFlag = distanceToTurn < 150.0f || leaveTurnDistance < 50.0f;
            Log.i(LEEWAY_LOG_TAG, "onDrawFrame iscarLeeWay:" + carLeeWay + " travelledDistance:" + travelledDistance + " leeWayState:" + rotateFlag);
            Log.i(LEEWAY_LOG_TAG, "onDrawFrame distanceToTurn:" + distanceToTurn + " leaveTurnDistance:" + leaveTurnDistance + " distanceState:" + carLeeWayFlag);
            Log.i(LEEWAY_LOG_TAG, "onDrawFrame !hideTurn:" + !isuturn + " isNavi:" + ArManager.getInstance().isNavi());
            if (rotateFlag && !isuturn && carLeeWayFlag && ArManager.getInstance().isNavi()) {

                if (naviLen >= 150) {
                    lastTurnShort = false;
                }

                boolean upPoiInfoState = false;
                // lineTimeOut is the inverse of leewayFlag, so !lineTimeOut means a leeway
                // notification is pending.
                boolean lineTimeOut = !leewayFlag;

                // A drop in travelled distance since the last frame, as after a new route, forces
                // a rebuild.
                upPoiInfoState = travelledDistance < lastTravelledDistance;

                boolean visibleState = false;
                // Rebuild when the arrow is not enabled yet, when travel went backwards, or when a
                // leeway event arrived.
                visibleState = (!turnRenderer.isEnabled() || upPoiInfoState || !lineTimeOut);
                Log.i(LEEWAY_LOG_TAG, "500米判断里 visibleState:" + visibleState + " !mRouteTurnRenderer.isVisible() :" + !turnRenderer.isEnabled() + " isLeeWay:" + upPoiInfoState + " leewayFlag:" + leewayFlag);
                Log.i(LEEWAY_LOG_TAG, "500米判断里 !lastTurnShort:" + !lastTurnShort + " visibleState:" + visibleState);

                if (!lastTurnShort && visibleState) {
                    if (naviLen < 150) {
                        lastTurnShort = true;
                    }

                    Log.d(LOG_TAG, "mRouteTurnRenderer.updateVertices()");
                    ArManager.getInstance().prepareTurnData();

                    // Route distance of the turn itself: travelled 1200 plus 130 to go gives 1330.
                    lastDistanceUpdate = (travelledDistance + distanceToTurn);
                    boolean isLeft = ArManager.getTurnDirection(naviData.turnIcon) == 1;
                    boolean mIsUTurn = ArManager.getUTurnType(naviData.turnIcon) == 1;
                    turnRenderer.updateVertices(lastDistanceUpdate, isLeft, mIsUTurn);
                    turnRenderer.setAlphaByDistance(distanceToTurn);
                    turnRenderer.onRouteReset();
                    Log.d(LOG_TAG, "mRouteTurnRenderer.updateVertices()");
                    // The pending leeway request is consumed by this rebuild.
                    if (leewayFlag) {
                        leewayFlag = false;
                    }
                }
            } else {
                // Leaving the turn window resets the arrow and clears the stored turn distance.
                if (turnRenderer.isEnabled()) {
                    Log.d(LOG_TAG, "mRouteTurnRenderer.hide()");
                    turnRenderer.resetRoute();
                }
                if (lastDistanceUpdate != 0) {
                    lastDistanceUpdate = 0;
                    Log.d(LOG_TAG, "mRouteTurnRenderer.hide()+set mLastDistanceUpdate=0");
                }
            }
            // Saved only after use, so the next frame can compare against this frame's distance.
            lastTravelledDistance = travelledDistance;

        }
    }

    /**
     * Passes null when there is no data, or when the timestamp is unchanged and more than 1000 ms
     * old. Example: last timestamp T, still T at T+1200, gives null. A new timestamp is accepted
     * whatever its age.
     */
    private void updateCarList() {
        ArData arData = ArDataHolder.getData(DATA_TYPE_ROUTE);

        List<ArCar> carList = null;
        final int TIME_LIMIT = 1_000; // 1s

        if (arData == null || (lastTimestamp == arData.getTimestamp()
                && System.currentTimeMillis() - lastTimestamp > TIME_LIMIT)) {
            carList = null;
        } else {
            lastTimestamp = arData.getTimestamp();
            carList = arData.getCarList();
        }
        carRenderer.updateCars(carList);
    }

    /**
     * True only when type-3 data exists and its timestamp is less than 1000 ms before now.
     */
    private boolean hasRecentArData() {
        final int ANIM_TIME = 1_000;
        final int DATA_TYPE = 3;
        ArData arData = ArDataHolder.getData(DATA_TYPE);
        if (arData != null) {
            if (System.currentTimeMillis() - arData.getTimestamp() < ANIM_TIME) {
                return true;
            }
        }
        return false;
    }

    /**
     * routeEnabled gates only the route renderer and road names; the turn arrow ignores it.
     */
    public void enable() {
        routeEnabled = true;
    }

    /**
     * Only a first element of -20000 sets the flag; other values and null or empty arrays are
     * ignored.
     */
    @Subscribe
    public void onLeeWayNotify(Integer[] args) {
        if (args != null && args.length != 0) {
            if (args[0] == -20000) {
                Log.d(LOG_TAG, "leewayNotify leewayFlag=" + leewayFlag);
                leewayFlag = true;
            }
        }
    }

    public void disable() {
        routeEnabled = false;
    }

    /**
     * State is updated before the RenderGroup draw runs, so the children use this frame's enable
     * flags.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        updateFrame();
        super.onDrawFrame(gl);
    }
}
