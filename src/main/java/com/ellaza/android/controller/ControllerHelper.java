package com.ellaza.android.controller;

import com.ellaza.android.bean.RouteInfo;
import com.ellaza.android.listener.GPSStatus;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NaviSessionEventInfo;
import com.ellaza.android.manager.NaviSessionInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.title.NaviType;
import com.ellaza.navipreview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the viewers the routes and the navigation data, and holds the bodies that the
 * ControllerHelper*Closure files run; those are NaviStatusController's steps.
 */
public class ControllerHelper {

    public static final class InstanceHolder {
        public static final ControllerHelper INSTANCE = new ControllerHelper();
    }

    public RouteInfo2[] getRoutes() {
        return NaviRouteManager.getInstance().getRouteInfos();
    }

    public int getSelectedIndex() {
        return NaviRouteManager.getInstance().getCurrentIndex();
    }

    private static NaviStatusController controller() {
        return NaviStatusController.InstanceHolder.instance;
    }

    static void cleanEngineResource(ControllerHelper helper, org.aspectj.lang.JoinPoint joinPoint) {
        controller().cleanEngineResource();
    }

    static void continueNavi(ControllerHelper helper, org.aspectj.lang.JoinPoint joinPoint) {
        controller().continueNavi();
    }

    static void exitApp(ControllerHelper helper, org.aspectj.lang.JoinPoint joinPoint) {
        controller().exitApp();
    }

    static void naviStatusRefresh(ControllerHelper helper, org.aspectj.lang.JoinPoint joinPoint) {
        controller().naviStatusRefresh();
    }

    static void recoverLockMode(ControllerHelper helper, org.aspectj.lang.JoinPoint joinPoint) {
        controller().recoverLockMode();
    }

    static void selectedRoute(ControllerHelper helper, int index, org.aspectj.lang.JoinPoint joinPoint) {
        controller().selectedRoute(index);
    }

    /** Selects the route only when the flag is set. */
    static void selectedRouteWithFlag(ControllerHelper helper, int index, boolean flag, org.aspectj.lang.JoinPoint joinPoint) {
        if (flag) {
            controller().selectedRoute(index);
        }
    }

    static void setArCorrectMode(ControllerHelper helper, boolean mode, org.aspectj.lang.JoinPoint joinPoint) {
        controller().setArCorrectMode(mode);
    }

    static void setSimulationSpeed(ControllerHelper helper, float speed, org.aspectj.lang.JoinPoint joinPoint) {
        controller().setSimulationSpeed(speed);
    }

    static void setWalkMode(ControllerHelper helper, boolean walkMode, org.aspectj.lang.JoinPoint joinPoint) {
        controller().setWalkMode(walkMode);
    }

    /** Starts a real navigation on behalf of the named caller. */
    static void startWithString(ControllerHelper helper, String from, org.aspectj.lang.JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.NAVI, 3)) {
            Log.i(LogTag.NAVI, "start navi from " + from);
        }
        controller().startNavi();
    }

    /** Ends the navigation on behalf of the named caller, as a user's exit. */
    static void stopWithString(ControllerHelper helper, String from, org.aspectj.lang.JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.NAVI, 3)) {
            Log.i(LogTag.NAVI, "stop navi from " + from);
        }
        controller().exitOrFinishSafe(false);
    }

    static void vigilance(ControllerHelper helper, org.aspectj.lang.JoinPoint joinPoint) {
        controller().vigilance();
    }

    public interface NaviSessionListener {
        void onSessionChanged(NaviSessionInfo info);
    }

    /**
     * The navigation data as the engine reports it: progress, guidance texts, GPS fix and session
     * events. Each change is sent on as an event for the viewers.
     */
    public static final class DataHolder {
        public static final DataHolder INSTANCE = new DataHolder();
        public static final DataHolder instance = INSTANCE;

        private NaviDataChangeEventInfo naviData;
        private GuidanceTextInfo guidanceText;
        private final GuidanceTextInfo nextGuidanceText = new GuidanceTextInfo();
        private NaviType naviType = NaviType.NO_NEXT_ROAD;
        private final RouteInfo routeInfo = new RouteInfo();
        private NaviSessionInfo currentSession;
        private final List<NaviSessionListener> sessionListeners = new ArrayList<NaviSessionListener>();
        private boolean gpsFixed;
        private boolean voiceEnabled = true;
        private int routeType;

        private final Listener.GenericListener<NaviDataChangeEventInfo> progressListener =
                new Listener.GenericListener<NaviDataChangeEventInfo>() {
                    @Override
                    public void onEvent(NaviDataChangeEventInfo info) {
                        onNaviData(info);
                    }
                };
        private final Listener.GenericListener<GuidanceTextInfo> guidanceListener =
                new Listener.GenericListener<GuidanceTextInfo>() {
                    @Override
                    public void onEvent(GuidanceTextInfo info) {
                        guidanceText = info;
                        updateNaviType();
                        EventManager.getInstance().sendToCycle(R.id.event_navi_guide_text_change);
                    }
                };
        private final Listener.SimpleListener<GPSStatus> gpsListener = new Listener.SimpleListener<GPSStatus>() {
            @Override
            public void onEvent(GPSStatus status) {
                gpsFixed = status == GPSStatus.GPS_CONNECTED;
                EventManager.getInstance().sendToCycle(R.id.event_navi_gps_status_change);
            }
        };
        private final Listener.GenericListener<NaviSessionEventInfo> sessionListener =
                new Listener.GenericListener<NaviSessionEventInfo>() {
                    @Override
                    public void onEvent(NaviSessionEventInfo info) {
                        currentSession = new NaviSessionInfo(info.getEventId(), info.getData());
                        for (NaviSessionListener l : new ArrayList<NaviSessionListener>(sessionListeners)) {
                            l.onSessionChanged(currentSession);
                        }
                    }
                };

        private DataHolder() {
            NaviEngineManager engine = NaviEngineManager.getInstance();
            engine.addProgressListener(progressListener);
            engine.addGuidanceTextListener(guidanceListener);
            engine.addGpsStatusListener(gpsListener);
            engine.addSessionEventListener(sessionListener);
        }

        private void onNaviData(NaviDataChangeEventInfo info) {
            naviData = info;
            nextGuidanceText.distance = info.getDistanceToTurn();
            nextGuidanceText.roadName = info.getNextRoadName() == null ? "" : info.getNextRoadName();
            nextGuidanceText.action = guidanceText == null ? "" : guidanceText.action;
            updateNaviType();
            EventManager.getInstance().sendToCycle(R.id.event_navi_data_change);
            if (NaviStatus.SIMULATING.isActive()) {
                EventManager.getInstance().sendToCycle(R.id.simulate_navi_data_change);
            }
        }

        private void updateNaviType() {
            String next = nextGuidanceText.roadName;
            String current = naviData == null ? null : naviData.getRoadName();
            String action = guidanceText == null ? "" : guidanceText.action;
            if (next == null || next.length() == 0) {
                boolean direction = guidanceText != null && guidanceText.roadName.length() > 0;
                naviType = direction ? NaviType.NEXT_HAS_DIRECTION : NaviType.NO_NEXT_ROAD;
            } else if (action != null && action.contains("出口")) {
                naviType = NaviType.NEXT_HAS_EXIT;
            } else if (naviData != null && naviData.getDistanceToTurn() >= naviData.getRemainingDistance()) {
                naviType = NaviType.NEXT_EQUALS_END;
            } else if (next.equals(current)) {
                naviType = NaviType.NEXT_EQUALS_CURRENT;
            } else {
                naviType = NaviType.FORMAL_NEXT;
            }
        }

        /** Takes the length and time of the route being navigated. */
        void onNaviBegin() {
            RouteInfo2 route = NaviRouteManager.getInstance().getCurrentRoute();
            if (route != null) {
                routeInfo.setDistance(route.getLength());
                routeInfo.setTime(route.getEstimateTime());
            }
        }

        /** The guidance of the left route no longer holds. */
        void onNeedReroute() {
            guidanceText = null;
            naviType = NaviType.NO_NEXT_ROAD;
        }

        void reset() {
            naviData = null;
            guidanceText = null;
            currentSession = null;
            naviType = NaviType.NO_NEXT_ROAD;
            routeInfo.setDistance(0);
            routeInfo.setTime(0);
        }

        public void addNaviSessionListener(NaviSessionListener listener) {
            if (listener != null && !sessionListeners.contains(listener)) {
                sessionListeners.add(listener);
            }
        }

        public void removeNaviSessionListener(NaviSessionListener listener) {
            sessionListeners.remove(listener);
        }

        public NaviDataChangeEventInfo getNaviData() {
            return naviData;
        }

        public NaviDataChangeEventInfo getNaviDataInfo() {
            return naviData;
        }

        public NaviDataChangeEventInfo getNaviInfo() {
            return naviData;
        }

        /** The data of the road being driven, or null before the first data. */
        public NaviDataChangeEventInfo getCurrentRoute() {
            return naviData;
        }

        public GuidanceTextInfo getGuidanceText() {
            return guidanceText;
        }

        /** The distance to the next turn, its action and the road after it. */
        public GuidanceTextInfo getNextGuidanceText() {
            return nextGuidanceText;
        }

        public NaviType getNaviType() {
            return naviType;
        }

        public RouteInfo getRouteInfo() {
            return routeInfo;
        }

        public RouteInfo getNaviSummary() {
            return routeInfo;
        }

        public RouteInfo2 getRouteHolder() {
            return NaviRouteManager.getInstance().getCurrentRoute();
        }

        public NaviSessionInfo getCurrentSession() {
            return currentSession;
        }

        public boolean isGpsFixed() {
            return gpsFixed;
        }

        public void enableVoice() {
            voiceEnabled = true;
            NaviEngineManager.getInstance().enableVoice();
        }

        public void disableVoice() {
            voiceEnabled = false;
            NaviEngineManager.getInstance().disableVoice();
        }

        public boolean isVoiceEnabled() {
            return voiceEnabled;
        }

        /** The route type that the next routing uses (2 is walking). */
        public void setRouteType(int routeType) {
            this.routeType = routeType;
        }

        public int getRouteType() {
            return routeType;
        }
    }
}
