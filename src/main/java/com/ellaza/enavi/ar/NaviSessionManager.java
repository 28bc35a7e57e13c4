/*
 * Singleton that turns navigation data into camera matrices and vertex arrays. Collector callbacks
 * store route points and rebuild routeNodes and the routePoints ribbon; updateSession derives
 * baseDistance and a clamped catch-up distanceRate; updateCarPosition extrapolates the car's route
 * distance from those, interpolates carRoutePoint between nodes, then updates the smoothed camera
 * and 61 per-offset frame cameras that buildViewMatrix and getFrameMatrix turn into look-at
 * matrices. clearRoute drops car and frame state and raises forceRefresh so the next callback
 * rebuilds. Reset methods post String arrays on the default EventBus, which also delivers
 * Integer[] debug commands to this instance.
 */
package com.ellaza.enavi.ar;

import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.sensor.OrientationProvider;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.Maneuver;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RoutePointCollector;
import com.ellaza.navi.RoutePointCollectorInfo;
import com.ellaza.navi.SlopePoint;
import com.ellaza.navi.TransitionAdas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NaviSessionManager {

    private static final String TAG = "NaviDataManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile NaviSessionManager instance;
    private boolean active;
    private float[] sceneMatrix;
    private boolean mockMode;
    private float[] modelMatrix;
    private float[] viewMatrix;
    private int mode;
    /**
     * Endpoints of the offset line kept by buildRouteMesh, set from its first and last samples;
     * they keep their old values when it keeps fewer than two samples.
     */
    private float startX, startY, endX, endY;
    private SlopeListener slopeListener;
    private int slopeCount;
    private ManeuverListener maneuverListener;
    boolean ready;
    /**
     * Reference point for toLocalPoint: local coordinates are the x and y offsets from it divided
     * by 100, with y negated.
     */
    private NdsPoint origin;
    private NaviSessionData sessionData;
    /**
     * Catch-up rate in route distance per second, clamped to [-10, 10] by updateSession;
     * updateCarPosition adds 30% of it to the speed when extrapolating.
     */
    private float distanceRate;
    /**
     * Route distance of the car point when the last session update was accepted, or the reported
     * travelled distance if there was no car point yet; extrapolation in updateCarPosition starts
     * from here.
     */
    private float baseDistance;
    /**
     * headingOffset is set by getYawOffset once per needsInit cycle and, with yawOffset, rotates
     * points in projectPoint; yawOffset (degrees) also turns the cameras away from the route
     * heading, and pitchOffset lowers the look-at target height.
     */
    float headingOffset = 0;
    float yawOffset = 0;
    float pitchOffset = 0;
    boolean carVisible = true;
    /**
     * travelledDistance of the previous session update; a larger new value is one trigger for
     * recomputing the rate, and clearRoute zeroes it.
     */
    private int lastDistance = 0;
    private boolean needsInit = true;
    /**
     * One node per collector point with its route distance; updateCarPosition and updateFrameAt
     * scan it for the first node past a distance, so they expect distances in ascending order.
     */
    private ArrayList<RouteNode> routeNodes = new ArrayList<>();
    /**
     * Time the route was last rebuilt, used by needsRefresh to rebuild at most once a second near
     * the route end.
     */
    private long lastUpdateTime = 0;
    /**
     * Raised by clearRoute and lowered after the collector callback rebuilds the route; it also
     * makes updateSession recompute the rate. Volatile so writes are visible across threads.
     */
    private volatile boolean forceRefresh = false;
    private NdsPoint destPoint;
    private boolean simulating = false;
    /**
     * Holds at most three speeds: recordSpeed drops the oldest before appending once three are
     * stored.
     */
    private volatile LinkedList<Float> speedHistory = new LinkedList<>();
    /**
     * Smoothed route heading in radians for the main camera; -181 lies below -PI and marks it
     * unset, so updateCamera takes the next heading directly instead of easing toward it.
     */
    private float headingRad = -181;
    /**
     * Car position interpolated on routeNodes; null until updateCarPosition finds a node pair or
     * projectPoint seeds it at the origin, and null again after clearRoute.
     */
    private RoutePoint carRoutePoint = null;
    private RoutePoint nextRoutePoint = null;
    /**
     * Time of the last accepted session update; updateCarPosition extrapolates from it and stops
     * moving the car once it is more than 2000 ms old.
     */
    private long lastTimeMillis = 0;
    private Map<Integer, Maneuver> maneuvers = new HashMap<>();
    /**
     * Per frame offset (-30..30), the smoothed heading in radians kept by computeFrame.
     */
    private HashMap<Integer, Float> frameYaw = new HashMap<>();
    /**
     * Per frame offset, {eyeX, eyeZ, targetX, targetZ} in local coordinates, read by
     * getFrameMatrix and getFrame.
     */
    private HashMap<Integer, float[]> frameMatrix = new HashMap<>();
    private SlopePoint[] slopes;
    private int slopeIndex = -1;
    private int transitionIndex;
    private TransitionAdas transition = null;
    private int maneuverIndex;
    /**
     * Two-element local positions {x, z} of the main camera eye and its target (the car point);
     * both become null when no car and look-ahead point exist.
     */
    private float[] camPosition, camTarget;
    /**
     * Latest collector data while active; the callback nulls it when inactive and setActive(false)
     * clears it.
     */
    private RoutePointCollectorInfo collectorInfo;
    /**
     * Ribbon vertex array built by updateRoutePoints: six floats per vertex, six vertices per
     * sample.
     */
    private float[] routePoints;
    final String poiTag = "POITAG";
    private List<RouteRefreshListener> routeListeners = new ArrayList<>();
    private List<PoiRefreshListener> poiListeners = new ArrayList<>();

    /**
     * Clears slope and transition state, then posts two String arrays on the default EventBus
     * whose first element names the kind (slope, transition) and whose other elements are empty.
     */
    public void resetSlope() {
        slopeIndex = -1;
        slopes = null;
        slopeCount = 0;
        transition = null;
        transitionIndex = 0;
        String[] slopeEvent = {"slope", ""};
        EventBus.getDefault().post(slopeEvent);
        String[] transitionEvent = {"transition", "", ""};
        EventBus.getDefault().post(transitionEvent);
    }

    /**
     * Clears stored maneuvers and posts a maneuver String array with an empty second element on
     * the default EventBus.
     */
    public void resetManeuvers() {
        maneuvers.clear();
        maneuverIndex = 0;
        String[] maneuverEvent = {"maneuver", ""};
        EventBus.getDefault().post(maneuverEvent);
    }

    /**
     * Maps road class codes 10 and 21 to 1, 11 and 22 to 2, and every other code to 0.
     */
    public static int classifyRoadLevel(int roadClass) {
        switch (roadClass) {
            case 10:
            case 21:
                return 1;
            case 11:
            case 22:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Lazy singleton with double-checked locking: the unsynchronized check skips the lock once the
     * instance exists, and the second check inside the lock stops two threads that both saw null
     * from each creating one.
     */
    public static NaviSessionManager getInstance() {
        if (instance == null) {
            synchronized (NaviSessionManager.class) {
                if (instance == null) {
                    instance = new NaviSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers with the default EventBus at creation so onDebugCommand receives posted Integer[]
     * events.
     */
    private NaviSessionManager() {
        EventBus.getDefault().register(this);
    }

    public interface ManeuverListener {
        void onManeuverUpdate(Maneuver maneuver);
    }

    public interface SlopeListener {
        void onSlopeUpdate(SlopePoint[] slopePoints, TransitionAdas transition, Point[] obstacles, int slopeIndex, int transitionIndex);
    }

    /**
     * Point on the route with its route distance and creation time. updateCarPosition and
     * updateFrameAt pass the interpolation fraction as slope, the look-ahead points get 0, and the
     * point seeded by projectPoint gets 1.
     */
    public class RoutePoint {
        public NdsPoint point;
        public float distance;
        public long timestamp;
        public float slope = 0;

        public RoutePoint(NdsPoint point, float distance, float slope) {
            this.point = point;
            this.distance = distance;
            this.timestamp = System.currentTimeMillis();
            this.slope = slope;
        }

        @Override
        public String toString() {
            return "RoutePoint(" + point.toString() + ",distance(" + distance + "),time(" + timestamp + "))";
        }
    }

    /**
     * Route vertex copied from the collector data together with its route distance.
     */
    public class RouteNode {
        public NdsPoint point;
        public float distance;

        public double offsetX = 0;
        public double offsetY = 0;

        public RouteNode(NdsPoint point, float distance) {
            this.point = point;
            this.distance = distance;
        }

        @Override
        public String toString() {
            return "RoutePoint(" + point.toString() + ",distance(" + distance + "))";
        }
    }

    /**
     * Two-way classification of road class codes: the first group returns 1, the second 2,
     * anything else 0. Codes 10 and 21 give 1 and 11 and 22 give 2, matching classifyRoadLevel.
     */
    public static int isSpecialRoadLevel(int roadClass) {
        switch (roadClass) {
            case 2:
            case 3:
            case 7:
            case 8:
            case 10:
            case 21:
            case 23:
            case 25:
            case 26:
            case 1004:
            case 1007:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
                return 1;
            case 4:
            case 6:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 24:
            case 27:
            case 28:
            case 38:
            case 1002:
                return 2;
        }
        return 0;
    }

    /**
     * Returns 1 for the nine listed road class codes and 0 for all others.
     */
    public static int isSpecialRoad(int roadClass) {
        switch (roadClass) {
            case 2:
            case 3:
            case 4:
            case 10:
            case 11:
            case 21:
            case 22:
            case 39:
            case 40:
                return 1;
        }
        return 0;
    }

    /**
     * Angle at point1 between the rays to point2 and point3, from acos of the normalized dot
     * product, in degrees 0..180; e.g. point1 (0,0), point2 (1,0), point3 (0,1) give dot 0 and so
     * 90. A ray of zero length makes the division 0/0 and the result NaN.
     */
    public double angleBetween(Point point1, Point point2, Point point3) {
        double vec1x = point2.x - point1.x;
        double vec1y = point2.y - point1.y;
        double vec2x = point3.x - point1.x;
        double vec2y = point3.y - point1.y;
        double dotProduct = vec1x * vec2x + vec1y * vec2y;
        double magnitude1 = Math.sqrt(vec1x * vec1x + vec1y * vec1y);
        double magnitude2 = Math.sqrt(vec2x * vec2x + vec2y * vec2y);
        return Math.acos(dotProduct / (magnitude1 * magnitude2)) * 180 / Math.PI;
    }

    // 两点连线的方位角（度，0~360）
    private double headingBetween(NdsPoint from, NdsPoint to) {
        // atan2 of the absolute offsets gives the angle from the y axis in the first quadrant,
        // then each quadrant is mirrored so the bearing runs clockwise from +y: from (0,0), the
        // point (1,1) gives 45, (1,-1) gives 135, (-1,-1) gives 225 and (-1,1) gives 315.
        double angle = Math.atan2(Math.abs(from.x - to.x), Math.abs(from.y - to.y));
        if (to.x >= from.x) {
            if (to.y < from.y) {
                angle = Math.PI - angle;
            }
        } else if (to.y >= from.y) {
            angle = 2 * Math.PI - angle;
        } else {
            angle += Math.PI;
        }
        return angle * 180.0 / Math.PI;
    }

    /**
     * Maps normalized offsets, with 0.5 as centre, to yawOffset and pitchOffset in degrees:
     * offsetX 1 gives about -35.56, offsetX 0.5 gives 0, and offsetY 0 gives 7.5.
     */
    public void setOffsets(float offsetX, float offsetY) {
        yawOffset = -(offsetX - 0.5f) * 71.111115f;
        pitchOffset = -(offsetY - 0.5f) * 15;
    }

    public void setSlopeListener(SlopeListener listener) {
        slopeListener = listener;
    }

    /**
     * Listeners are kept in a list, so one added twice is called twice per notifyPoiListeners.
     */
    public void addPoiListener(PoiRefreshListener poiListener) {
        poiListeners.add(poiListener);
    }

    public interface PoiRefreshListener {
        void onPoiRefresh();
    }

    public void setManeuverListener(ManeuverListener listener) {
        maneuverListener = listener;
    }

    public void addRouteListener(RouteRefreshListener routeListener) {
        routeListeners.add(routeListener);
    }

    public interface RouteRefreshListener {
        void onRouteRefresh();
    }

    /**
     * Wraps an angle into [-PI, PI] by adding or subtracting 2*PI once, so input more than a full
     * turn outside stays out of range: 4 becomes about -2.28 but 10 becomes about 3.72.
     */
    private float normalizeAngle(float angle) {
        if (angle < -Math.PI) {
            return (float) (angle + 2 * Math.PI);
        } else if (angle > Math.PI) {
            return (float) (angle - 2 * Math.PI);
        }
        return angle;
    }

    /**
     * Formats with two decimals using the default locale, so the decimal separator follows the
     * device settings.
     */
    private String formatDecimal(float value) {
        return String.format("%.2f", value);
    }

    public void setOrigin(NdsPoint origin) {
        this.origin = origin;
    }

    /**
     * While simulating, adds 10 to the travelledDistance of the caller's object before anything
     * reads it. The rate is recomputed on the first update, when distance grows, at speeds below
     * 1.388889, when refresh is forced, or with no car point; otherwise baseDistance, distanceRate
     * and lastTimeMillis keep their values and only lastDistance and sessionData change.
     */
    public void updateSession(NaviSessionData sessionData) {
        if (simulating) {
            sessionData.travelledDistance += 10;
        }
        if (this.sessionData == null || (lastDistance < sessionData.travelledDistance) || sessionData.speed < 1.388889f || forceRefresh || carRoutePoint == null) {
            long timestamp = System.currentTimeMillis();
            long duration = timestamp - lastTimeMillis;
            lastTimeMillis = System.currentTimeMillis();
            if (carRoutePoint != null) {
                // With a car point the rate is the gap between reported and current car distance
                // over the time since the last accepted update: car at 100, report 104, 500 ms
                // elapsed gives 4 * 1000 / 500 = 8 per second. A zero duration with a nonzero gap
                // gives an infinite value that the clamp turns into 10 or -10.
                baseDistance = carRoutePoint.distance;
                if (sessionData.speed > 1.388889f) {
                    distanceRate = (sessionData.travelledDistance - baseDistance) * 1000 / duration;
                    if (distanceRate > 10) {
                        distanceRate = 10;
                    } else if (distanceRate < -10) {
                        distanceRate = -10;
                    }
                } else {
                    distanceRate = 0;
                }
            } else {
                // Without a car point, extrapolation restarts from the reported distance with no
                // catch-up term.
                baseDistance = sessionData.travelledDistance;
                distanceRate = 0;
            }
        }
        lastDistance = sessionData.travelledDistance;
        this.sessionData = sessionData;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setSceneMatrix(float[] sceneMatrix) {
        this.sceneMatrix = sceneMatrix;
    }

    @Subscribe
    public void onDebugCommand(Integer[] params) {
        // Toggles mockMode when the first element of a posted Integer[] equals -101010; other
        // arrays leave it unchanged.
        if (params != null && params.length >= 1 && params[0] == -101010) {
            mockMode = !mockMode;
        }
    }

    /**
     * Look-at matrix for the main camera: eye at height 2 over camPosition, target over camTarget
     * at height 3 minus offsetZ and pitchOffset, up +y. Local (x, y) map to GL (x, z). With no
     * camera yet the result is all zeros, not identity.
     */
    public float[] buildViewMatrix(float offsetZ) {
        float[] viewMatrix = new float[16];
        if (camPosition != null) {
            float pitch = offsetZ;
            Matrix.setLookAtM(viewMatrix, 0,
                    camPosition[0], 2, camPosition[1],
                    camTarget[0], 3 - pitch - pitchOffset, camTarget[1],
                    0.0f, 1.0f, 0.0f);
        }
        return viewMatrix;
    }

    public float[] getRouteMesh(float carDistance, boolean isLeftMap, boolean longRange) {
        return buildRouteMesh(carDistance, isLeftMap, longRange);
    }

    public float[] getPolylineMesh(List<PointF> obstacles) {
        return buildPolylineMesh(obstacles);
    }

    public float[] getArrowMesh(List<PointF> mPoints, float carDistance, float mColWidth) {
        return buildArrowMesh(mPoints, carDistance, mColWidth);
    }

    public void setPitchOffset(float offset) {
        pitchOffset = offset;
    }

    public void setDestPoint(NdsPoint destPoint) {
        this.destPoint = destPoint;
    }

    /**
     * Deactivating clears the route and the collector data; reactivating only sets the flag, and
     * the next collector callback refills collectorInfo and, since carRoutePoint is then null,
     * rebuilds the route.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            clearRoute();
            collectorInfo = null;
        }
    }

    public void setModelMatrix(float[] modelMatrix) {
        this.modelMatrix = modelMatrix;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Creates and configures a new collector on each call (1000 ahead, 20 behind, smoothing on)
     * with a handler that keeps data only while active.
     */
    public void startCollector() {
        android.util.Log.i("aaaa", "RoutePointCollector start");
        RoutePointCollector collector = new RoutePointCollector();
        collector.setFetchDistanceForward(1000);
        collector.setFetchDistanceBackward(20);
        collector.enableSmoothing(true);
        collector.setJunctionSmoothIntensity(0.5f);
        collector.setSmoothInterval(12);
        collector.addEventHandler(new RoutePointCollector.EventHandler() {
            @Override
            public void onDataUpdated(RoutePointCollectorInfo info) {
                if (active) {
                    collectorInfo = info;
                    // A rebuild goes through needsRefresh, which clears the route first;
                    // forceRefresh is lowered only after updateRoutePoints returns, so readers of
                    // the flag see it raised for the whole rebuild.
                    if (needsRefresh()) {
                        long timestamp = System.currentTimeMillis();
                        updateRoutePoints();
                        lastUpdateTime = System.currentTimeMillis();
                        Log.d(TAG, "update route points->timestamp:" + (lastUpdateTime - timestamp));
                        forceRefresh = false;
                    }
                } else {
                    collectorInfo = null;
                }
            }

            private boolean needsRefresh() {
                // Rebuilds when forced or without a car point, or at most once a second when under
                // 100 remains to the last node. Calling forceRefresh here runs clearRoute, so
                // every rebuild also drops the car point and frames, and updateCarPosition
                // restarts from the reported travelled distance.
                boolean flag = (System.currentTimeMillis() - lastUpdateTime > 1000 && getCarDistanceToEnd() < 100) || forceRefresh || carRoutePoint == null;
                if (flag) forceRefresh();
                return flag;
            }
        });
    }

    public void setYawOffset(float yaw) {
        yawOffset = yaw;
    }

    public void setNeedsInit(boolean needsInit) {
        this.needsInit = needsInit;
    }

    public void setViewMatrix(float[] viewMatrix) {
        this.viewMatrix = viewMatrix;
    }

    /**
     * Projects a route point to normalized screen coordinates plus its planar distance. Without a
     * car point it seeds one at the origin, or returns a two-element {0, 0} when there is no
     * origin either; the seeding makes later car-point checks in other methods see a position.
     */
    public float[] projectPoint(NdsPoint ndsPoint) {
        if (carRoutePoint == null) {
            if (origin == null) {
                return new float[]{0, 0};
            }
            carRoutePoint = new RoutePoint(origin, 0, 1);
        }
        float dx = (ndsPoint.x - carRoutePoint.point.x) / 100;
        float dy = -(ndsPoint.y - carRoutePoint.point.y) / 100;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // nprime and mPrime are the offset rotated by headingOffset + yawOffset degrees (dx cos +
        // dy sin, and dy cos - dx sin); a negative mPrime means the point lies ahead, and nprime
        // is scaled onto a near plane at 0.1.
        double angleInRadians = Math.toRadians(headingOffset + yawOffset);
        double nprime = (dx + dy * Math.tan(angleInRadians)) * Math.cos(angleInRadians);
        double yPrime = dy - dx * Math.tan(angleInRadians);
        double mPrime = Math.cos(angleInRadians) * yPrime;

        // Near-plane half-height at distance 0.1 for a 20 degree half angle, and the half-width
        // for a 16:9 aspect. With zero rotation, a point whose y exceeds the car's by 10000 has
        // mPrime -100 and nprime 0, so screenX maps to 0.5 and screenY is 0.01 * log10(log10(100))
        // = 0.003, mapped to (0.0364 - 0.003) / 2 / 0.0364 ≈ 0.459.
        float nearPlaneTop = 0.1f * (float) Math.tan(Math.toRadians(20d));
        float nearPlaneRight = 16 * nearPlaneTop / 9f;
        float screenX = mPrime != 0 ? (float) (0.1 / -mPrime * nprime) : 0.5f;
        // When mPrime is zero screenX uses a raw 0.5, and when it is not negative screenY uses a
        // raw -0.05; both then go through the same normalization below.
        float screenY = mPrime < 0 ? (float) (0.01 * Math.log10(Math.log10(-mPrime))) : -0.05f;
        // Maps raw near-plane coordinates to 0..1, x counted from the left and y from the top.
        screenX = (screenX + nearPlaneRight) / 2 / nearPlaneRight;
        screenY = (nearPlaneTop - screenY) / 2 / nearPlaneTop;
        return new float[]{screenX, screenY, distance};
    }

    public NdsPoint getOrigin() {
        return origin;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setSimulating(boolean simulating) {
        this.simulating = simulating;
    }

    /**
     * A null point or null origin yields {0, 0}, the same result as a point at the origin.
     */
    public float[] toLocalPoint(NdsPoint transformPoint) {
        if (transformPoint == null || origin == null) {
            return new float[]{0, 0};
        }
        return new float[]{
                (transformPoint.x - origin.x) / 100.0f,
                -(transformPoint.y - origin.y) / 100.0f
        };
    }

    /**
     * Look-at matrix for the frame stored under key startDistance, an offset -30..30 written by
     * updateFrameAt: eye from the first pair, target from the second at height 1.9 minus
     * pitchOffset. A missing key gives an all-zero matrix.
     */
    public float[] getFrameMatrix(int startDistance) {
        float[] viewMatrix = new float[16];
        if (camPosition != null && frameMatrix != null && !frameMatrix.isEmpty() && frameMatrix.containsKey(startDistance)) {
            float[] camPoint = frameMatrix.get(startDistance);
            Matrix.setLookAtM(
                    viewMatrix, 0,
                    camPoint[0], 2, camPoint[1],
                    camPoint[2], 1.9f - pitchOffset, camPoint[3],
                    0.0f, 1.0f, 0.0f);
        }
        return viewMatrix;
    }

    public NdsPoint getDestPoint() {
        return destPoint;
    }

    public void setStartY(float startCY) {
        this.startY = startCY;
    }

    public void setPaused(boolean paused) {
    }

    /**
     * Returns the stored array itself, so changes by the caller alter the frame; null when the key
     * is missing.
     */
    public float[] getFrame(int distance) {
        return frameMatrix == null ? null : frameMatrix.get(distance);
    }

    /**
     * Moves a POI 100 local units away from the nearest route piece. It finds the collector point
     * closest to the POI, takes the segment from that point's predecessor (or to points[1] while
     * points[0] stays closest), and offsets the POI along that segment's perpendicular on the side
     * it already lies. Without collector data or with fewer than two points it returns the plain
     * local position.
     */
    public synchronized float[] updatePoiPoints(NdsPoint ndsPoint) {
        Log.i("POITAG", "----------------------进入 updatePOIPoints----------------------------------");
        float[] poiPoint = toLocalPoint(ndsPoint);

        float px = poiPoint[0];  // POI点X
        float py = poiPoint[1];  // POI点Y
        float bestDX, bestDY;   // 偏移量

        // 路段数据不可用直接返回原坐标
        if (collectorInfo == null) {
            Log.e("POITAG", "mRoutePointCollectorInfo == null");
            return poiPoint;
        }

        NdsPoint[] points = collectorInfo.ndsPoints;

        // 路段点数不足无法计算直接返回原坐标
        int num = points.length;
        if (num <= 1) {
            Log.e("POITAG", "num <= 1");
            return poiPoint;
        }

        // 取第一个路段坐标作为初始最小距离值
        float[] minPoint = toLocalPoint(points[0]);  // 最小距离点
        float nodeX = minPoint[0];  // 最小距离点当前X坐标
        float nodeY = minPoint[1];  // 最小距离点当前Y坐标

        // 取第二点（与第一点构成一条线段，比较POI到这条线段的距离）
        float[] point2 = toLocalPoint(points[1]);
        float p2X = point2[0];
        float p2Y = point2[1];
        Log.d("POITAG", "开始循环计算 循环次数：" + (num - 1));
        // Linear scan over every point; on ties the earlier point stays, because only a strictly
        // smaller distance replaces it.
        float min = distance2D(px, py, nodeX, nodeY); // 计算POI点到nodeP距离
        // 比较剩余路段点距离
        for (int i = 1; i < num; i++) {
            float[] temp = toLocalPoint(points[i]);
            float tempX = temp[0], tempY = temp[1];

            float tempMin = distance2D(px, py, tempX, tempY);

            // 找到更近的点时，线段改为上一个点到该点
            if (tempMin < min) {
                float[] preP = toLocalPoint(points[i - 1]);

                p2X = preP[0];
                p2Y = preP[1];

                min = tempMin;
                nodeX = tempX;
                nodeY = tempY;
            }
        }
        // 计算POI离线段的偏移 设安全值100

        float diffX = nodeX - p2X;           // A和B的X轴偏差
        float diffY = nodeY - p2Y;          // A和B的Y轴偏差

        // 分3种情况计算
        // 1、连线平行于y轴
        if (diffX == 0) {
            // Vertical segment: the push is 100 along x, its sign taken from which side of the
            // node the POI lies.
            bestDX = 100;
            if (px - nodeX < 0)
                bestDX *= -1;
            bestDY = 0;
            Log.d("POITAG", "diffX == 0 offsetX: " + bestDX + "  offsetY:" + bestDY);
        }
        // 2、连线平行于x轴
        else if (diffY == 0) {
            bestDY = 100;
            if (py - nodeY < 0)
                bestDY *= -1;
            Log.d("POITAG", "diffY == 0 offsetX: " + 0f + "  offsetY:" + bestDY);
            bestDX = 0;
        }
        // 3、连线有斜率 K
        else {
            int dirFlag;
            float resX, resY;
            float k = diffY / diffX;           // A和B之间的斜率
            float k1 = -1 / k;               // 与线段垂直的斜率
            // dirFlag compares px with the x of the segment line at the POI's y; if the line lies
            // to the right, the offset goes toward negative x, moving the POI further from the
            // line.
            dirFlag = (py - nodeY) / k + nodeX > px ? 1 : 0;   // POI点在线段哪一侧

            // resX is chosen so (resX, k1 * resX) has length 100: for k = 1, k1 = -1 and resX =
            // sqrt(10000 / 2) ≈ 70.71, giving the offset (70.71, -70.71) or its negation.
            resX = (float) Math.sqrt(100 * 100 / (k1 * k1 + 1));

            if (dirFlag == 1) resX *= -1;
            resY = k1 * resX;

            bestDX = resX;
            bestDY = resY;
            Log.d("POITAG", "有斜率K offsetX: " + bestDX + "  offsetY:" + bestDY);
        }

        // The result has as many elements as the local point, two, holding the shifted x and y.
        float[] resPoint = new float[poiPoint.length];
        resPoint[0] = bestDX + px;
        resPoint[1] = bestDY + py;
        Log.d("POITAG", "计算结束 原始X: " + px + "  原始Y:" + py + "  偏移后X:" + resPoint[0] + "  偏移后Y:" + resPoint[1] + "  ------------------------------");
        return resPoint;
    }

    private float distance2D(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public NaviSessionData getSessionData() {
        return sessionData;
    }

    /**
     * Caps the history at three by dropping the oldest before appending once three are stored.
     */
    public synchronized void recordSpeed(float speed) {
        if (speedHistory.size() > 2) speedHistory.removeFirst();
        speedHistory.add(speed);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isNeedsInit() {
        return needsInit;
    }

    public boolean isSimulating() {
        return simulating;
    }

    public float[] getRoutePoints() {
        return carRoutePoint == null ? null : routePoints;
    }

    /**
     * Top-down look-at: eye 290 above the car, target at height -1 under it, up vector -z, so
     * increasing y in the source coordinates points up on screen. All zeros without a car point.
     */
    public float[] buildTopViewMatrix() {
        float[] matrix = new float[16];
        if (carRoutePoint != null) {
            float[] pos = toLocalPoint(carRoutePoint.point);
            Matrix.setLookAtM(matrix, 0, pos[0], 290, pos[1], pos[0], -1, pos[1], 0, 0, -1);
        }
        return matrix;
    }

    public float getCarDistance() {
        return carRoutePoint != null ? carRoutePoint.distance : 0f;
    }

    public boolean isCarVisible() {
        return carVisible;
    }

    public float getPitchOffset() {
        return pitchOffset;
    }

    /**
     * Besides returning yawOffset, the first call after needsInit is set fixes headingOffset to 90
     * minus the car orientation (from session data, or from the orientation sensor without it) and
     * resets the tracker; carOri 30 gives headingOffset 60. projectPoint reads headingOffset, so
     * it reflects a new heading only after this has run.
     */
    public float getYawOffset() {
        if (needsInit) {
            needsInit = false;
            headingOffset = 90f - (sessionData != null ? sessionData.carOri : OrientationProvider.getInstance().getOrientation());
            OrientationProvider.tracker.reset();
        }
        return yawOffset;
    }

    /**
     * Drops car, look-ahead, node and frame state and raises forceRefresh, but keeps collectorInfo
     * and routePoints; getRoutePoints returns null until a car point exists again. Zeroing
     * lastDistance makes the next session update count as progress.
     */
    public synchronized void clearRoute() {
        routeNodes.clear();
        carRoutePoint = null;
        frameMatrix.clear();
        frameYaw.clear();
        nextRoutePoint = null;
        forceRefresh = true;
        headingRad = -181;
        setViewMatrix((float[]) null);
        lastDistance = 0;
        Log.d(TAG, "carLeeWay ");
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    /**
     * Raises the flag of the same name by way of clearRoute, which needsRefresh and updateSession
     * then act on.
     */
    public void forceRefresh() {
        Log.d(TAG, "forceRefresh");
        clearRoute();
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    /**
     * Advances the car along the route between session updates. It does nothing without nodes or
     * session data, or when the last accepted update is over 2000 ms old, so the car holds still
     * if updates stop.
     */
    public synchronized void updateCarPosition() {
        if (this.routeNodes == null || this.routeNodes.size() == 0 || sessionData == null) return;
        long elapsed = System.currentTimeMillis() - lastTimeMillis;
        if (elapsed > 2000) {
            return;
        }
        float speed = sessionData != null ? sessionData.speed : 0;
        // Zeroes speeds that would round to 0 after multiplying by 3.6, that is below about 0.139;
        // 0.1 gives 0.36 + 0.5 = 0.86, which is under 1.
        if (speed * 3.6f + 0.5f < 1) {
            speed = 0;
        }
        float absDis = getTravelledDistance();
        // Extrapolates from the last accepted update: base 100, rate 8, speed 10 and 200 ms
        // elapsed give (2.4 + 10) * 0.2 + 100 = 102.48. Without a car point it starts at the
        // reported travelled distance.
        if (carRoutePoint != null) {
            absDis = (distanceRate * 0.3f + speed) * elapsed / 1000 + baseDistance;
        }
        Log.i("DebugSpeed", "carSpeed=" + speed * 3.6 + ",absDis=" + absDis + "," + sessionData.distanceToTurn);
        if (speed <= 1.3888889256818804) {
            Log.i("DebugSpeed5", "carSpeed=" + speed * 3.6 + ",absDis=" + absDis + ",mDeltaCarDistanceRate=" + distanceRate + ",baseDistance=" + baseDistance);
        }
        int currentIndex = 0;
        // Finds the first node past absDis; if none is past it the last node is used, and the
        // interpolation below then extrapolates with a fraction above 1.
        for (int i = 0; i < routeNodes.size(); i++) {
            currentIndex = i;
            if (routeNodes.get(i).distance > absDis) {
                break;
            }
        }
        if (currentIndex > routeNodes.size() - 1) {
            currentIndex = routeNodes.size() - 1;
        }
        RouteNode prev = currentIndex > 0 ? routeNodes.get(currentIndex - 1) : null;
        RouteNode curr = routeNodes.get(currentIndex);
        RouteNode nextNode = currentIndex < routeNodes.size() - 1 ? routeNodes.get(currentIndex + 1) : curr;
        // When the first node already lies past absDis there is no previous node, so the car and
        // look-ahead points keep their old values (null after a clear).
        if (prev != null && curr != null) {
            // 只有行驶中且接近下一节点时才看向更远的节点
            if (!(curr.distance - absDis < 10 && speed > 0)) {
                nextNode = curr;
            }
            // coef is the fraction of the way from prev to curr; the interpolated coordinates are
            // truncated to int after scaling.
            float deltaDistance = curr.distance - prev.distance;
            float coef = (absDis - prev.distance) / deltaDistance;
            float deltaX = curr.point.x - prev.point.x;
            float deltaY = curr.point.y - prev.point.y;
            nextRoutePoint = new RoutePoint(new NdsPoint(nextNode.point.x, nextNode.point.y), nextNode.distance, 0);
            carRoutePoint = new RoutePoint(new NdsPoint((int) (deltaX * coef) + prev.point.x, (int) (deltaY * coef) + prev.point.y), absDis, coef);
        }
        // camTarget is the car point; updateCamera places the eye behind it relative to the
        // look-ahead node.
        if (carRoutePoint != null && nextRoutePoint != null) {
            camTarget = toLocalPoint(carRoutePoint.point);
            updateCamera(camTarget, toLocalPoint(nextRoutePoint.point));
        } else {
            camPosition = null;
            camTarget = null;
        }
        // Refreshes frame cameras for every whole offset from -30 to 30 route units around absDis,
        // 61 entries keyed by offset.
        int first = -30;
        int last = 30;
        for (int i = first; i <= last; i++) {
            updateFrameAt(speed, absDis, i);
        }
    }

    public float[] getCamPosition() {
        return camPosition;
    }

    public float[] getCamTarget() {
        return camTarget;
    }

    // 最近两次记录中任一次增幅超过5时返回true
    public synchronized boolean isSpeedStable() {
        // Fewer than three samples gives false. Samples 10, 16, 17 give a rise of 6, which exceeds
        // 5, so true; 10, 12, 14 give false.
        if (speedHistory.size() > 2) {
            return !(speedHistory.get(1) - speedHistory.get(0) <= 5)
                    || !(speedHistory.get(2) - speedHistory.get(1) <= 5);
        }
        return false;
    }

    public float[] getSceneMatrix() {
        return sceneMatrix;
    }

    /**
     * Calls listeners on the caller's thread in the order they were added.
     */
    public void notifyRouteListeners() {
        for (RouteRefreshListener l : routeListeners) {
            l.onRouteRefresh();
        }
    }

    public void clearRouteListeners() {
        routeListeners.clear();
    }

    public void notifyPoiListeners() {
        for (PoiRefreshListener l : poiListeners) {
            l.onPoiRefresh();
        }
    }

    /**
     * Appends two triangles (36 floats) covering a strip 4 wide from the sample at (midX, midY) to
     * 4 units further along the segment; (normalY, -normalX) is the unit segment direction. Each
     * vertex carries the along-route texture value prevDistance / 4 or one higher, the across
     * value 0 or 1, and route distance startDist at the back edge or startDist + 4 * deltaDist at
     * the front, deltaDist being route distance per local unit.
     */
    private void appendRibbonQuad(float midX, float midY, float prevDistance, float startDist, float deltaDist, float normalX, float normalY, ArrayList<Float> meshPoints) {
        float halfWidth = 2.0f;
        float step = 4.0f;
        float x1 = midX - halfWidth * normalX;
        float y1 = midY - halfWidth * normalY;
        float x2 = halfWidth * normalX + midX;
        float y2 = halfWidth * normalY + midY;

        float v1 = prevDistance / step;
        float v2 = (prevDistance + step) / step;
        float v3 = step * deltaDist + startDist;

        // 每个顶点：x, y, z, u, v, 距离
        // 第一个三角形
        meshPoints.add(x1 + step * normalY);
        meshPoints.add(0f);
        meshPoints.add(y1 - step * normalX);
        meshPoints.add(v2);
        meshPoints.add(0f);
        meshPoints.add(v3);

        meshPoints.add(x1);
        meshPoints.add(0f);
        meshPoints.add(y1);
        meshPoints.add(v1);
        meshPoints.add(0f);
        meshPoints.add(startDist);

        meshPoints.add(x2);
        meshPoints.add(0f);
        meshPoints.add(y2);
        meshPoints.add(v1);
        meshPoints.add(1f);
        meshPoints.add(startDist);

        // 第二个三角形
        meshPoints.add(x2);
        meshPoints.add(0f);
        meshPoints.add(y2);
        meshPoints.add(v1);
        meshPoints.add(1f);
        meshPoints.add(startDist);

        meshPoints.add(x2 + step * normalY);
        meshPoints.add(0f);
        meshPoints.add(y2 - step * normalX);
        meshPoints.add(v2);
        meshPoints.add(1f);
        meshPoints.add(v3);

        meshPoints.add(x1 + step * normalY);
        meshPoints.add(0f);
        meshPoints.add(y1 - step * normalX);
        meshPoints.add(v2);
        meshPoints.add(0f);
        meshPoints.add(v3);
    }

    /**
     * Appends the left and right edge points (4 floats) at step either side of (x, y) along the
     * unit normal, giving a quad edge 2 * step wide.
     */
    private void appendArrowQuad(float step, float x, float y, float nx, float ny, ArrayList<Float> result) {
        // 左侧点
        result.add(x - step * nx);
        result.add(y - step * ny);
        // 右侧点
        result.add(step * nx + x);
        result.add(step * ny + y);
    }

    /**
     * Same pattern as appendArrowQuad with a fixed half width of 2, so buildPolylineMesh strips
     * are 4 wide.
     */
    private void appendCornerQuad(float x, float y, float nx, float ny, ArrayList<Float> result) {
        float offset = 2f;
        // 左侧点
        result.add(x - offset * nx);
        result.add(y - offset * ny);
        // 右侧点
        result.add(offset * nx + x);
        result.add(offset * ny + y);
    }

    /**
     * Appends one point shifted 6 units along the normal, to the positive side when isLeftMap and
     * to the negative side otherwise; buildRouteMesh treats these points as a line beside the
     * route.
     */
    private void appendCapQuad(float x, float y, float nx, float ny, boolean isLeftMap, ArrayList<Float> result) {
        float extend = 6f;

        if (isLeftMap) {
            x += extend * nx;
            y += extend * ny;
        } else {
            x -= extend * nx;
            y -= extend * ny;
        }
        result.add(x);
        result.add(y);
    }

    /**
     * Computes the camera for the route point i units ahead of absDis (behind for negative i),
     * using the same node search and interpolation as updateCarPosition but no time extrapolation.
     * The entry is removed when that point lies before the first node.
     */
    private void updateFrameAt(float speed, float absDis, int i) {
        NaviSessionManager.RoutePoint nextPoint;
        NaviSessionManager.RoutePoint framePoint;
        float[] camPoint = new float[2];
        float frameDistance = absDis + i;
        int j = 0;
        while (j < routeNodes.size()) {
            if (routeNodes.get(j).distance > frameDistance) {
                break;
            }
            j++;
        }
        if (j > routeNodes.size() - 1) {
            j = routeNodes.size() - 1;
        }
        RouteNode prev = j > 0 ? routeNodes.get(j - 1) : null;
        RouteNode curr = routeNodes.get(j);
        RouteNode next = j < routeNodes.size() - 1 ? routeNodes.get(j + 1) : curr;
        nextPoint = null;
        framePoint = null;
        if (prev != null && curr != null) {
            if (!(curr.distance - frameDistance < 10 && speed > 0)) {
                next = curr;
            }
            float deltaDistance = curr.distance - prev.distance;
            float coef = (frameDistance - prev.distance) / deltaDistance;
            float deltaX = curr.point.x - prev.point.x;
            float deltaY = curr.point.y - prev.point.y;
            nextPoint = new RoutePoint(new NdsPoint(next.point.x, next.point.y), next.distance, 0);
            framePoint = new RoutePoint(new NdsPoint((int) (deltaX * coef) + prev.point.x, prev.point.y + (int) (deltaY * coef)), frameDistance, coef);
        }
        if (framePoint != null && nextPoint != null) {
            float[] from = toLocalPoint(framePoint.point);
            float[] to = toLocalPoint(nextPoint.point);
            computeFrame(from, to, camPoint, i);
            // Stores eye {x, z} and target {x, z}; the target is the interpolated route point.
            frameMatrix.put(i, new float[]{camPoint[0], camPoint[1], from[0], from[1]});
        } else {
            frameMatrix.remove(i);
        }
    }

    /**
     * Heading of the vector to the next point as atan2(-dy, dx): acos gives 0..PI and the sign
     * flips when dy > 0. Each call eases the smoothed heading by 1/60 of the wrapped gap, so from
     * 0 toward 0.6 it moves to 0.01. The eye sits 6 units behind the target along that heading
     * turned by yawOffset degrees; heading 0 and no yaw give eye (x - 6, y).
     */
    private void updateCamera(float[] point, float[] nextPoint) {
        float dx1 = nextPoint[0] - point[0];
        float dy1 = nextPoint[1] - point[1];
        float angle = (float) Math.acos(dx1 / (float) Math.sqrt(dx1 * dx1 + dy1 * dy1));
        if (dy1 > 0) {
            angle = angle * -1;
        }
        if (headingRad < -Math.PI) {  // 尚未初始化
            headingRad = angle;
        } else {
            // 每次向目标方向平滑转动1/60
            headingRad = normalizeAngle(normalizeAngle(angle - headingRad) / 60 + headingRad);
        }
        float camX = point[0] - (float) Math.cos(normalizeAngle(headingRad - yawOffset * (float) Math.PI / 180)) * 6;
        float camY = 6 * (float) Math.sin(normalizeAngle(headingRad - yawOffset * (float) Math.PI / 180)) + point[1];
        camPosition = new float[]{camX, camY};
    }

    /**
     * Same heading and eye placement as updateCamera, but the smoothed heading is kept per frame
     * key in frameYaw, so each of the 61 frames eases on its own; a missing entry, or one below
     * -PI, takes the new heading directly.
     */
    private void computeFrame(float[] point, float[] nextPoint, float[] outXY, int distance) {
        float dx1 = nextPoint[0] - point[0];
        float dy1 = nextPoint[1] - point[1];

        float angle = (float) Math.acos(dx1 / (float) Math.sqrt(dx1 * dx1 + dy1 * dy1));
        if (dy1 > 0) {
            angle = angle * -1;
        }
        Float prev = frameYaw.get(distance);

        if (prev == null || prev < -Math.PI) {
            prev = angle;
        } else {
            float delta = normalizeAngle((angle - prev));
            prev = normalizeAngle(prev + delta / 60);
        }

        frameYaw.put(distance, prev);
        float camX = point[0] - (float) Math.cos(normalizeAngle(prev - yawOffset * (float) Math.PI / 180)) * 6;
        float camY = (float) Math.sin(normalizeAngle(prev - yawOffset * (float) Math.PI / 180)) * 6 + point[1];
        outXY[0] = camX;
        outXY[1] = camY;
    }

    private float getTravelledDistance() {
        return sessionData != null ? sessionData.travelledDistance : 0f;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public RoutePoint getCarRoutePoint() {
        return carRoutePoint;
    }

    public float[] getViewMatrix() {
        return viewMatrix;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Rebuilds routeNodes from the collector's parallel point and distance arrays, then the ribbon
     * mesh. With fewer than two points the nodes are replaced but routePoints keeps the previous
     * mesh.
     */
    private synchronized void updateRoutePoints() {
        if (collectorInfo != null) {
            NdsPoint[] points = this.collectorInfo.ndsPoints;
            float[] distances = collectorInfo.distances;
            int num = points.length;
            Log.d("RouteTrace", "updateRoutePoints " + num + " " + (num > 0 ? Arrays.toString(toLocalPoint(points[0])) : 0) + " " + (num > 0 ? distances[0] : -1f) + " carpos " + carRoutePoint + " mNaviSessionData " + sessionData);
            routeNodes.clear();
            for (int i = 0; i < points.length; i++) {
                routeNodes.add(new RouteNode(points[i], distances[i]));
            }
            if (num > 1) {
                ArrayList<Float> meshPoints = new ArrayList<>();
                float interval = 4f;
                // 第一个网格点离首点的距离
                float start = interval - distances[0] % interval;
                // For example distances[0] = 10 gives 10 % 4 = 2 and start = 2, so the first
                // sample lands 2 local units into the route. prevDistance starts at the first
                // route distance and grows by 4 per sample, keeping the texture value continuous
                // across segments.
                float prevDistance = distances[0];

                for (int seg = 0; seg < num - 1; seg++) {
                    // 当前线段的两个端点
                    float[] startPoint = toLocalPoint(points[seg]);
                    float[] endPoint = toLocalPoint(points[seg + 1]);

                    float startX = startPoint[0];
                    float startY = startPoint[1];

                    // 计算线段向量
                    float dx = endPoint[0] - startX;
                    float dy = endPoint[1] - startY;

                    float length = (float) Math.sqrt(dx * dx + dy * dy);
                    float inverseLength = 1 / length;

                    float startDistance = distances[seg];
                    float deltaDistance = distances[seg + 1] - startDistance;

                    float normalX = -dy / length;
                    float normalY = dx / length;

                    // Samples every 4 local units: with start 2 on a segment 5 long one sample is
                    // taken at 2, start reaches 6, and 1 is carried into the next segment. A
                    // zero-length segment emits nothing and passes the carry on unchanged.
                    while (start < length) {
                        appendRibbonQuad(
                                startX + start * dx * inverseLength, startY + start * dy * inverseLength,
                                prevDistance, startDistance + start * deltaDistance * inverseLength, deltaDistance * inverseLength,
                                normalX, normalY,
                                meshPoints
                        );
                        prevDistance += interval;
                        start += interval;
                    }
                    // 余下的间隔带到下一段
                    start -= length;
                }
                setRoutePoints(meshPoints);
            }
        }
    }

    /**
     * Copies into a new array and swaps the reference, so a caller still holding the previous
     * array from getRoutePoints keeps reading it unchanged.
     */
    private synchronized void setRoutePoints(ArrayList<Float> meshPoints) {
        int size = meshPoints.size();
        routePoints = new float[size];
        for (int i = 0; i < size; i++) {
            routePoints[i] = meshPoints.get(i);
        }
    }

    /**
     * Route distance left from the car to the last node, or -1 without nodes or a car point.
     */
    private synchronized float getCarDistanceToEnd() {
        return routeNodes != null && routeNodes.size() > 0 && carRoutePoint != null ? routeNodes.get(routeNodes.size() - 1).distance - carRoutePoint.distance : -1;
    }

    /**
     * Builds an upright strip along a line offset 6 units beside the route, covering route
     * distances between 2 and 30 (or 50 when longRange) past carDistance. It first samples the
     * offset line every 2 units, then joins consecutive samples into quads whose two sides share x
     * and z and differ only in the second (height) coordinate. Null without collector data or with
     * fewer than two points.
     */
    private synchronized float[] buildRouteMesh(float carDistance, boolean isLeftMap, boolean longRange) {
        if (collectorInfo == null) return null;
        NdsPoint[] points = this.collectorInfo.ndsPoints;
        float[] distances = collectorInfo.distances;
        if (points.length <= 1) {
            return null;
        }
        ArrayList<Float> meshPoints = new ArrayList<>();
        float interval = 2f;
        // 首个网格点离首点的距离
        float start = interval - distances[0] % interval;

        for (int seg = 0; seg < points.length - 1; seg++) {
            // 跳过车后和显示范围外的线段
            if (seg < points.length - 2 && distances[seg + 1] < carDistance) continue;
            // The behind-car test spares the final segment. A skipped segment leaves start
            // unchanged, so sampling on the next kept segment resumes from the old carry rather
            // than from where the skipped segment would have left it.
            if (distances[seg] > carDistance + (longRange ? 50 : 30)) continue;

            // 将端点转换为局部坐标
            float[] startPoint = toLocalPoint(points[seg]);
            float[] endPoint = toLocalPoint(points[seg + 1]);

            float startX = startPoint[0];
            float startY = startPoint[1];
            float startD = distances[seg];
            // 线段向量
            float dx = endPoint[0] - startX;
            float dy = endPoint[1] - startY;
            float dLen = (float) Math.sqrt(dx * dx + dy * dy);
            float inverseLen = 1 / dLen;
            float cutD = distances[seg + 1] - startD;
            // 法线向量（单位向量）
            float nx = -dy / dLen;
            float ny = dx / dLen;

            while (start < dLen) {
                float cornerX = startX + start * dx * inverseLen;
                float cornerY = startY + start * dy * inverseLen;
                float d = startD + start * cutD * inverseLen;
                // Keeps only samples strictly between carDistance + 2 and the end of the range; d
                // interpolates route distance linearly along the segment.
                if (d > 2 + carDistance && d < carDistance + (longRange ? 50 : 30)) {
                    appendCapQuad(cornerX, cornerY, nx, ny, isLeftMap, meshPoints);
                }
                start += interval;
            }
            start -= dLen;
        }
        // Each sample holds 2 floats. The array reserves 36 floats per sample but only vertexCount
        // - 1 quads are written, so the last 36 stay zero; with one sample nothing is written, and
        // with none the array is empty.
        int vertexCount = meshPoints.size() / 2;
        float[] vertices = new float[vertexCount * 6 * 6];
        // 宽度沿路线从4收窄到1.6
        float division = (4.0f - 1.6f) / (vertexCount - 1);
        // At least two samples are needed before the first and last are recorded as start and end.
        if (meshPoints != null && meshPoints.size() > 2) {
            setStartX(meshPoints.get(0));
            setStartY(meshPoints.get(1));
            endX = meshPoints.get(meshPoints.size() - 2);
            endY = meshPoints.get(meshPoints.size() - 1);
        }
        // The span shrinks by division per quad: four samples give division 0.8 and spans 4, 3.2,
        // 2.4 and 1.6, each centred on height 2 (1.6 covers 1.2 to 2.8). currentInterval is scaled
        // by the same ratio and stays 0.8 times the span, so texture repeats keep their
        // proportions as the strip narrows.
        float lengthStart = 0;
        float currentInterval = 3.2f;
        float currentSegmentWidth = 4f;
        float vStart = 0;
        // 每个线段处理
        for (int i = 0; i < vertexCount - 1; i++) {
            float x1 = meshPoints.get(i * 2);
            float y1 = meshPoints.get(i * 2 + 1);
            float x2 = meshPoints.get((i + 1) * 2);
            float y2 = meshPoints.get((i + 1) * 2 + 1);

            float halfI = (4f - currentSegmentWidth) / 2;
            float leftOffset = halfI;
            float rightOffset = 4f - halfI;
            float nextHalfI = (4f - currentSegmentWidth + division) / 2;
            float nextLeftOffset = nextHalfI;
            float nextRightOffset = 4f - nextHalfI;
            float vertSegLen = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
            float vEnd = vertSegLen / currentInterval + vStart;
            float lengthEnd = vertSegLen + lengthStart;
            // Six vertices of six floats form two triangles over the quad; the across texture
            // value is 0 on the rightOffset side and 1 on the leftOffset side, and the along value
            // runs from vStart to vEnd.
            int offsetI = i * 6 * 6;

            vertices[offsetI] = x2;
            vertices[offsetI + 1] = nextRightOffset;
            vertices[offsetI + 2] = y2;
            vertices[offsetI + 3] = vEnd;
            vertices[offsetI + 4] = 0f;
            vertices[offsetI + 5] = lengthEnd;

            vertices[offsetI + 6] = x1;
            vertices[offsetI + 7] = rightOffset;
            vertices[offsetI + 8] = y1;
            vertices[offsetI + 9] = vStart;
            vertices[offsetI + 10] = 0f;
            vertices[offsetI + 11] = lengthStart;

            vertices[offsetI + 12] = x1;
            vertices[offsetI + 13] = leftOffset;
            vertices[offsetI + 14] = y1;
            vertices[offsetI + 15] = vStart;
            vertices[offsetI + 16] = 1f;
            vertices[offsetI + 17] = lengthStart;

            vertices[offsetI + 18] = x1;
            vertices[offsetI + 19] = leftOffset;
            vertices[offsetI + 20] = y1;
            vertices[offsetI + 21] = vStart;
            vertices[offsetI + 22] = 1f;
            vertices[offsetI + 23] = lengthStart;

            vertices[offsetI + 24] = x2;
            vertices[offsetI + 25] = nextLeftOffset;
            vertices[offsetI + 26] = y2;
            vertices[offsetI + 27] = vEnd;
            vertices[offsetI + 28] = 1f;
            vertices[offsetI + 29] = lengthEnd;

            vertices[offsetI + 30] = x2;
            vertices[offsetI + 31] = nextRightOffset;
            vertices[offsetI + 32] = y2;
            vertices[offsetI + 33] = vEnd;
            vertices[offsetI + 34] = 0f;
            vertices[offsetI + 35] = lengthEnd;

            currentSegmentWidth -= division;
            currentInterval *= currentSegmentWidth / (currentSegmentWidth + division);
            vStart = vEnd;
            lengthStart = lengthEnd;
        }
        return vertices;
    }

    /**
     * Samples the given points every 2 units with a cross-section 4 wide, carrying the remainder
     * between segments, and joins consecutive cross-sections into quads; the distance attribute
     * starts at -6 and the along texture value is distance / 4, so -1.5 for the first quad. Null
     * for a null list or fewer than two points; the final 36 floats stay zero.
     */
    private synchronized float[] buildPolylineMesh(List<PointF> points) {
        if (points == null) {
            return null;
        }
        int num = points.size();
        if (num <= 1) {
            return null;
        }
        ArrayList<Float> meshPoints = new ArrayList<>();
        float segW = 2f;
        float currentStart = 0;
        // 处理每个线段
        for (int seg = 0; seg < num - 1; seg++) {
            PointF S = points.get(seg);
            PointF E = points.get(seg + 1);

            float startX = S.x;
            float startY = S.y;

            float dx = E.x - startX;
            float dy = E.y - startY;

            float dLen = (float) Math.sqrt(dx * dx + dy * dy);
            float inverseLen = 1 / dLen;
            // 法线向量（单位向量）
            float nx = -dy / dLen;
            float ny = dx / dLen;

            while (currentStart < dLen) {
                appendCornerQuad(startX + currentStart * dx * inverseLen, startY + currentStart * dy * inverseLen, nx, ny, meshPoints);
                currentStart += segW;
            }

            currentStart -= dLen;
        }
        // 每组4个值：左侧点和右侧点
        int quadCount = meshPoints.size() / 4;
        float[] vertices = new float[quadCount * 6 * 6];

        // 每个线段用2个三角形绘制
        float distance = -6;
        for (int i = 0; i < quadCount - 1; i++) {
            float x1 = meshPoints.get(i * 4);
            float y1 = meshPoints.get(i * 4 + 1);
            float rightX1 = meshPoints.get(i * 4 + 2);
            float rightY1 = meshPoints.get(i * 4 + 3);
            float x2 = meshPoints.get((i + 1) * 4);
            float y2 = meshPoints.get((i + 1) * 4 + 1);
            float rightX2 = meshPoints.get((i + 1) * 4 + 2);
            float rightY2 = meshPoints.get((i + 1) * 4 + 3);

            float deltaX = x2 - x1;
            float deltaY = y2 - y1;
            float len = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            float uStart = distance / 4;
            float uEnd = (distance + len) / 4;
            float newDistance = distance + len;

            int offsetI = i * 6 * 6;

            vertices[offsetI + 0] = x2;
            vertices[offsetI + 1] = 0f;
            vertices[offsetI + 2] = y2;
            vertices[offsetI + 3] = uEnd;
            vertices[offsetI + 4] = 0f;
            vertices[offsetI + 5] = newDistance;

            vertices[offsetI + 6] = x1;
            vertices[offsetI + 7] = 0f;
            vertices[offsetI + 8] = y1;
            vertices[offsetI + 9] = uStart;
            vertices[offsetI + 10] = 0f;
            vertices[offsetI + 11] = distance;

            vertices[offsetI + 12] = rightX1;
            vertices[offsetI + 13] = 0f;
            vertices[offsetI + 14] = rightY1;
            vertices[offsetI + 15] = uStart;
            vertices[offsetI + 16] = 1f;
            vertices[offsetI + 17] = distance;

            vertices[offsetI + 18] = rightX1;
            vertices[offsetI + 19] = 0f;
            vertices[offsetI + 20] = rightY1;
            vertices[offsetI + 21] = uStart;
            vertices[offsetI + 22] = 1f;
            vertices[offsetI + 23] = distance;

            vertices[offsetI + 24] = rightX2;
            vertices[offsetI + 25] = 0f;
            vertices[offsetI + 26] = rightY2;
            vertices[offsetI + 27] = uEnd;
            vertices[offsetI + 28] = 1f;
            vertices[offsetI + 29] = newDistance;

            vertices[offsetI + 30] = x2;
            vertices[offsetI + 31] = 0f;
            vertices[offsetI + 32] = y2;
            vertices[offsetI + 33] = uEnd;
            vertices[offsetI + 34] = 0f;
            vertices[offsetI + 35] = newDistance;
            distance += len;
        }
        return vertices;
    }

    /**
     * Builds one quad 2.4 wide on the first segment of points, from 2.4 * h before position y up
     * to y; later points are ignored. With h = 1 and y = 10 the quad spans 7.6 to 10, the distance
     * attribute runs 4 to 6.4, u goes 0 on the left edge to 1 on the right, and v goes 1 at the
     * back to 0 at the tip. Null when points is null, h is 0, or fewer than two points.
     */
    private synchronized float[] buildArrowMesh(List<PointF> points, float y, float h) {
        if (points == null || h == 0) {
            return null;
        }
        int num = points.size();
        if (num <= 1) {
            return null;
        }
        float arrowL = 2.4f * h;
        ArrayList<Float> meshPoints = new ArrayList<>();

        PointF S = points.get(0);
        PointF E = points.get(1);
        float startX = S.x;
        float startY = S.y;

        float dx = E.x - startX;
        float dy = E.y - startY;
        float dLen = (float) Math.sqrt(dx * dx + dy * dy);
        float inverseLen = 1 / dLen;

        // 法线向量（单位向量）
        float nx = -dy / dLen;
        float ny = dx / dLen;
        float strat = y - arrowL;
        appendArrowQuad(2.4f / 2, startX + strat * dx * inverseLen, startY + strat * dy * inverseLen, nx, ny, meshPoints);
        appendArrowQuad(2.4f / 2, startX + y * dx * inverseLen, startY + y * dy * inverseLen, nx, ny, meshPoints);

        float[] vertices = new float[12 * 3];
        float startDistance = -6 + y;

        float x1 = meshPoints.get(0);
        float y1 = meshPoints.get(1);
        float rightX1 = meshPoints.get(2);
        float rightY1 = meshPoints.get(3);
        float x2 = meshPoints.get(4);
        float y2 = meshPoints.get(5);
        float rightX2 = meshPoints.get(6);
        float rightY2 = meshPoints.get(7);

        float deltaX = x2 - x1;
        float deltaY = y2 - y1;
        float endDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY) + startDistance;

        vertices[0] = x2;
        vertices[1] = 0f;
        vertices[2] = y2;
        vertices[3] = 0f;
        vertices[4] = 0f;
        vertices[5] = endDistance;

        vertices[6] = x1;
        vertices[7] = 0f;
        vertices[8] = y1;
        vertices[9] = 0f;
        vertices[10] = 1f;
        vertices[11] = startDistance;

        vertices[12] = rightX1;
        vertices[13] = 0f;
        vertices[14] = rightY1;
        vertices[15] = 1f;
        vertices[16] = 1f;
        vertices[17] = startDistance;

        vertices[18] = rightX1;
        vertices[19] = 0f;
        vertices[20] = rightY1;
        vertices[21] = 1f;
        vertices[22] = 1f;
        vertices[23] = startDistance;

        vertices[24] = rightX2;
        vertices[25] = 0f;
        vertices[26] = rightY2;
        vertices[27] = 1f;
        vertices[28] = 0f;
        vertices[29] = endDistance;

        vertices[30] = x2;
        vertices[31] = 0f;
        vertices[32] = y2;
        vertices[33] = 0f;
        vertices[34] = 0f;
        vertices[35] = endDistance;
        return vertices;
    }
}
