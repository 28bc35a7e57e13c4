package com.ellaza.enavi.ar;

import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.NaviSessionData;

/**
 * The AR route and car geometry for the route renderers, in the scene's local coordinates
 * (x east, z south, one unit = 100 NDS units, see NaviSessionManager.toLocalPoint): the car, the
 * direction it heads, the turn corner markers and the route mesh, taken from the current
 * navigation data.
 */
public class ArManager {

    /** told when the route was computed anew (reroute done) */
    public interface RouteCallback {
        void onPoiRefresh();
    }

    /** turn modes, the same as the turn kinds of ArTurnRenderer */
    public static final int TURN_NONE = 0;
    public static final int TURN_LEFT = 1;
    public static final int TURN_RIGHT = 2;

    /** length of the direction line ahead of the car */
    private static final float DIRECTION_LENGTH = 10f;
    /** half width of the turn corner markers */
    private static final float ARROW_HALF_WIDTH = 1.5f;

    private static final ArManager INSTANCE = new ArManager();

    private volatile NaviSessionData naviData;
    private volatile RouteCallback routeCallback;
    private volatile boolean outlineState;
    private volatile float[] turnCorner;
    private boolean inited;

    public static ArManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (!inited) {
            inited = true;
            NaviSessionManager.getInstance().addRouteListener(new NaviSessionManager.RouteRefreshListener() {
                @Override
                public void onRouteRefresh() {
                    RouteCallback callback = routeCallback;
                    if (callback != null) {
                        callback.onPoiRefresh();
                    }
                }
            });
        }
    }

    public void setRouteCallback(RouteCallback callback) {
        routeCallback = callback;
    }

    /** takes the latest navigation data; call once a frame before the getters */
    public void updateNaviData() {
        naviData = NaviSessionManager.getInstance().getSessionData();
    }

    public NaviSessionData getNaviSessionData() {
        return naviData;
    }

    public boolean isNavi() {
        return naviData != null;
    }

    /** false while the car has left the route (drifting) */
    public boolean isOnRoute() {
        NaviSessionData data = naviData;
        return data == null || !data.drifting;
    }

    /** whether the route is drawn as an outline (near the turn) */
    public void setOutlineState(boolean outline) {
        outlineState = outline;
    }

    public boolean getOutlineState() {
        return outlineState;
    }

    /** 1 left, 2 right, 0 none: icon 8 keeps left and 9 keeps right, also past the 1012 offset */
    public static int getTurnDirection(int turnIcon) {
        int icon = turnIcon >= 1012 ? turnIcon - 1012 : turnIcon;
        return icon == 8 ? TURN_LEFT : icon == 9 ? TURN_RIGHT : TURN_NONE;
    }

    /** 1 for a U-turn (icon 2), else 0 */
    public static int getUTurnType(int turnIcon) {
        return turnIcon == 2 ? 1 : 0;
    }

    public int getTurnMode() {
        NaviSessionData data = naviData;
        return data == null ? TURN_NONE : getTurnDirection(data.turnIcon);
    }

    /** works out the corner of the coming turn: distanceToTurn ahead of the car along its heading */
    public void prepareTurnData() {
        NaviSessionData data = naviData;
        if (data == null) {
            turnCorner = null;
            return;
        }
        float[] car = getCarPosition();
        float[] dir = heading(data);
        float ahead = data.distanceToTurn / 100f;
        turnCorner = new float[]{car[0] + dir[0] * ahead, car[1] + dir[1] * ahead};
    }

    public float[] getViewMatrix() {
        return NaviSessionManager.getInstance().buildViewMatrix(0f);
    }

    /** the route strip ahead of the car, 6 floats a vertex */
    public float[] getRouteVertices() {
        NaviSessionManager manager = NaviSessionManager.getInstance();
        return manager.getRouteMesh(manager.getCarDistance(), false, false);
    }

    /** {x, z} of the car */
    public float[] getCarPosition() {
        NaviSessionData data = naviData;
        if (data == null || data.carPos == null) {
            return new float[]{0, 0};
        }
        return NaviSessionManager.getInstance().toLocalPoint(new NdsPoint(data.carPos));
    }

    /** {x, z} of the point DIRECTION_LENGTH ahead of the car along its heading */
    public float[] getDirectionPoint() {
        float[] car = getCarPosition();
        NaviSessionData data = naviData;
        if (data == null) {
            return car;
        }
        float[] dir = heading(data);
        return new float[]{car[0] + dir[0] * DIRECTION_LENGTH, car[1] + dir[1] * DIRECTION_LENGTH};
    }

    /** {leftX, leftZ, rightX, rightZ}: the turn corner's markers for a turn mode; null without a turn */
    public float[] getArrowPoints(int mode) {
        float[] corner = turnCorner;
        NaviSessionData data = naviData;
        if (mode == TURN_NONE || corner == null || data == null) {
            return null;
        }
        float[] dir = heading(data);
        // the normal to the right of the heading
        float nx = -dir[1], nz = dir[0];
        return new float[]{corner[0] - nx * ARROW_HALF_WIDTH, corner[1] - nz * ARROW_HALF_WIDTH,
                corner[0] + nx * ARROW_HALF_WIDTH, corner[1] + nz * ARROW_HALF_WIDTH};
    }

    /** the car as one point {x, 0, z} */
    public float[] getCarVertices() {
        float[] car = getCarPosition();
        return new float[]{car[0], 0, car[1]};
    }

    /** {x, z} the car is drawn shifted by near a maneuver's ends: its position */
    public float[] getCarOffset() {
        return getCarPosition();
    }

    /** unit vector {x, z} of the car's heading (carOri in degrees clockwise from north) */
    private static float[] heading(NaviSessionData data) {
        double rad = Math.toRadians(data.carOri);
        return new float[]{(float) Math.sin(rad), (float) -Math.cos(rad)};
    }
}
