package com.ellaza.android.manager;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RouteInfoHolder;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.navi.RestrictionInfo;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;

/**
 * The route being planned and its results. It holds the editable start, via and end points
 * (RoutePoisInfo), sends route requests through RouteTaskQueue, keeps the routes of the last
 * request (walk and drive apart) with the selected one, passes reroutes on, and tells its
 * listeners (START, COMPLETE, FAIL, CANCEL and the RE_ ones for reroutes).
 */
public class NaviRouteManager {
	public enum UpdateInfoType {
		ADD_INFO, REMOVE_INFO
	}

	/** The selected route and its index among the routes. */
	public static final class SelectedRoute {
		private final int index;
		private final RouteInfo2 routeInfo;

		SelectedRoute(int index, RouteInfo2 routeInfo) {
			this.index = index;
			this.routeInfo = routeInfo;
		}

		public int getRouteIndex() {
			return index;
		}

		public RouteInfo2 getRouteInfo() {
			return routeInfo;
		}
	}

	private static final class Holder {
		private static final NaviRouteManager INSTANCE = new NaviRouteManager();
		static {
			// RoutePoisInfo reads getInstance() when it is built, so it comes once the instance exists
			INSTANCE.poisInfo = new RoutePoisInfo();
		}
	}

	private RoutePoisInfo poisInfo;
	private final RouteInfoHolder routes = new RouteInfoHolder();
	private int currentIndex;
	private boolean routing;
	private boolean navigating;
	private RouteTask task;
	private WeakGenericListeners<NaviRouteEventInfo> routeListeners = new WeakGenericListeners<NaviRouteEventInfo>();
	private WeakGenericListeners<BaseEventInfo> changeListeners = new WeakGenericListeners<BaseEventInfo>();

	private final Listener.GenericListener<RouteEventInfo> taskListener = new Listener.GenericListener<RouteEventInfo>() {
		@Override
		public void onEvent(RouteEventInfo event) {
			onRouteEvent(event, false);
		}
	};

	private final Listener.GenericListener<RouteEventInfo> rerouteListener = new Listener.GenericListener<RouteEventInfo>() {
		@Override
		public void onEvent(RouteEventInfo event) {
			RouteTask current = task;
			onRouteEvent(event, true);
			task = current;
		}
	};

	private NaviRouteManager() {
		NaviEngineManager.getInstance().addRerouteListener(rerouteListener);
	}

	public static NaviRouteManager getInstance() {
		return Holder.INSTANCE;
	}

	private void onRouteEvent(RouteEventInfo event, boolean reroute) {
		NaviRouteEventInfo.Type type;
		switch (event.getEvent()) {
		case STARTED:
			routing = true;
			type = reroute ? NaviRouteEventInfo.Type.RE_START : NaviRouteEventInfo.Type.START;
			break;
		case COMPLETE:
			routing = false;
			task = null;
			RouteBaseCollection bases = event.getRouteBases();
			RoutePoisInfo pois = event.getPoisInfo() != null ? event.getPoisInfo() : poisInfo;
			RouteInfo2[] infos = new RouteInfo2[bases == null ? 0 : bases.size()];
			for (int i = 0; i < infos.length; i++) {
				infos[i] = new RouteInfo2(pois, bases.get(i));
				fill(infos[i], i);
			}
			routes.selectSlot();
			routes.setRouteInfos(infos);
			routes.setRouteCount(infos.length);
			currentIndex = 0;
			type = reroute ? NaviRouteEventInfo.Type.RE_COMPLETE : NaviRouteEventInfo.Type.COMPLETE;
			changeListeners.conveyEvent(new BaseEventInfo());
			break;
		case FAILED:
			routing = false;
			task = null;
			type = reroute ? NaviRouteEventInfo.Type.RE_FAIL : NaviRouteEventInfo.Type.FAIL;
			break;
		default:
			routing = false;
			task = null;
			type = NaviRouteEventInfo.Type.CANCEL;
			break;
		}
		NaviRouteEventInfo info = new NaviRouteEventInfo(type);
		info.setNaviConfig(event.getNaviConfig());
		info.setErrorCode(event.getErrorCode());
		routeListeners.conveyEvent(info);
	}

	/** Reads what the route pages show (length, time, shape, sections) from the engine's route. */
	public static void fill(RouteInfo2 info, int index) {
		RouteBase r = info.getRouteBase();
		info.setRouteName("方案" + (index + 1));
		info.setLength(r.getLength());
		info.setEstimateTime(r.getEstimatedTime());
		info.setDescription(r.getDescription());
		info.setRect(r.getBoundingBox());
		info.setTrafficLightNumber(r.getTrafficLightNumber());
		RestrictionInfo restriction = r.getRestrictionInfo(0);
		info.setCityRestrictions(restriction == null ? null : restriction.cityRestrictions);
		ArrayList<Point> points = new ArrayList<Point>();
		ArrayList<Point[]> sections = new ArrayList<Point[]>();
		ArrayList<RouteInfo2.RouteSectionInfo> infos = new ArrayList<RouteInfo2.RouteSectionInfo>();
		for (int i = 0, n = r.getSegmentNumber(); i < n; i++) {
			Point[] pts = r.getSegmentFinePoints(i);
			if (pts == null || pts.length == 0) {
				continue;
			}
			sections.add(pts);
			for (Point p : pts) {
				if (points.isEmpty() || !points.get(points.size() - 1).equals(p)) {
					points.add(p);
				}
			}
			// actions as IconResolver draws them: 0 the start, 1 the end, 3 a turn
			RouteInfo2.RouteSectionInfo section = new RouteInfo2.RouteSectionInfo(i == n - 1 ? 1 : i == 0 ? 0 : 3,
					i == n - 1 ? "到达终点" : i == 0 ? "从起点出发" : "第" + (i + 1) + "段");
			section.setDistance(r.getSegmentLength(i));
			section.setPoint(pts[0]);
			infos.add(section);
		}
		info.setPoints(points);
		info.setSectionPoints(sections);
		info.setSectionInfos(infos);
	}

	/** Plans a route over the current points; the result comes to the route listeners. */
	public void startNavi(NaviConfig naviConfig) {
		final RouteTask[] own = new RouteTask[1];
		own[0] = new RouteTask(poisInfo, new Listener.GenericListener<RouteEventInfo>() {
			@Override
			public void onEvent(RouteEventInfo event) {
				RouteTask current = task;
				taskListener.onEvent(event);
				if (current != own[0]) {
					task = current;
				}
			}
		}, naviConfig);
		task = own[0];
		RouteTaskQueue.getInstance().enqueueTask(task);
	}

	/** Plans again over the current points, as the route condition is kept in them. */
	public void calculateRoute(Object routeCondition) {
		startNavi(null);
	}

	public boolean isRouting() {
		return routing;
	}

	public void cancelRouting() {
		if (task != null) {
			task.cancel();
		}
	}

	public void cancelRoute() {
		cancelRouting();
	}

	/** Called when the routing dialog is cancelled: the running request stops. */
	public void endSimulation() {
		cancelRouting();
	}

	/** The points of the route being planned (start, vias, end). */
	public RoutePoisInfo cleanup() {
		return poisInfo;
	}

	public RoutePoisInfo getRoutePoisInfo() {
		return poisInfo;
	}

	public RoutePoisInfo getRouteInfo() {
		return poisInfo;
	}

	public RoutePoisInfo getRoutePois() {
		return poisInfo;
	}

	public RoutePoisInfo getRoutePlan() {
		return poisInfo;
	}

	/** The points of the current route, or of the route being planned. */
	public RoutePoisInfo getRoute() {
		RouteInfo2 current = getCurrentRoute();
		return current != null && current.getPoisInfo() != null ? current.getPoisInfo() : poisInfo;
	}

	public RouteInfo2[] getRouteInfos() {
		RouteInfo2[] infos = routes.getRouteInfos();
		return infos != null ? infos : new RouteInfo2[0];
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public RouteInfo2 getCurrentRoute() {
		RouteInfo2[] infos = getRouteInfos();
		return currentIndex >= 0 && currentIndex < infos.length ? infos[currentIndex] : null;
	}

	public RouteInfo2 getCurrentRouteInfo() {
		return getCurrentRoute();
	}

	public SelectedRoute getSelectedRoute() {
		RouteInfo2 current = getCurrentRoute();
		return current == null ? null : new SelectedRoute(currentIndex, current);
	}

	public void selectRoute(int index) {
		currentIndex = index;
		changeListeners.conveyEvent(new BaseEventInfo());
	}

	/** Adds or removes a route the engine's explorer found or dropped while navigating. */
	public void updateRouteInfo(RouteInfo2 routeInfo, UpdateInfoType type) {
		ArrayList<RouteInfo2> list = new ArrayList<RouteInfo2>();
		RouteInfo2 current = getCurrentRoute();
		for (RouteInfo2 info : getRouteInfos()) {
			if (type == UpdateInfoType.ADD_INFO || info.getRouteBase() != routeInfo.getRouteBase()) {
				list.add(info);
			}
		}
		if (type == UpdateInfoType.ADD_INFO) {
			list.add(routeInfo);
		}
		routes.setRouteInfos(list.toArray(new RouteInfo2[list.size()]));
		routes.setRouteCount(list.size());
		currentIndex = Math.max(0, list.indexOf(current));
		changeListeners.conveyEvent(new BaseEventInfo());
	}

	/** Hands the selected route to the engine: real navigation takes it, simulation quietly. */
	public void applyRoute() {
		RouteInfo2 current = getCurrentRoute();
		if (current != null) {
			NaviEngineManager.getInstance().startNavi(current.getRouteBase(), !NaviStatus.REAL_NAVI.isActive());
		}
	}

	/** The area holding the route's points. */
	public Rect getRouteBounds() {
		Rect bounds = null;
		ArrayList<Poi> pois = new ArrayList<Poi>(poisInfo.getViaPois());
		pois.add(poisInfo.getStartPoi());
		pois.add(poisInfo.getEndPoi());
		for (Poi poi : pois) {
			Point p = poi != null ? poi.getPoint() : null;
			if (p != null) {
				if (bounds == null) {
					bounds = new Rect(p.x, p.y, p.x, p.y);
				} else {
					bounds.union(p.x, p.y);
				}
			}
		}
		return bounds != null ? bounds : new Rect();
	}

	public int getRouteState() {
		return currentIndex;
	}

	public void restoreRouteState(int state) {
		currentIndex = state;
	}

	/** Navigation's start is where the selected route reaches the engine. */
	public void setNavigating(boolean navigating) {
		if (navigating && !this.navigating) {
			applyRoute();
		}
		this.navigating = navigating;
	}

	public void removeRoutes() {
		routes.setRouteInfos(null);
		routes.setRouteCount(0);
		currentIndex = 0;
		changeListeners.conveyEvent(new BaseEventInfo());
	}

	/** Leaving navigation: the routes and the holder's walk and drive slots are dropped. */
	public void release() {
		cancelRouting();
		removeRoutes();
		routes.reset();
	}

	/** A new plan: the points start empty. */
	public void reset() {
		poisInfo = new RoutePoisInfo();
	}

	public void addRouteListener(Listener.GenericListener<NaviRouteEventInfo> l) {
		routeListeners.add(l);
	}

	public void addListener(Listener.GenericListener<NaviRouteEventInfo> l) {
		routeListeners.add(l);
	}

	public void addRouteEventListener(Listener.GenericListener<NaviRouteEventInfo> l) {
		routeListeners.add(l);
	}

	public void addRouteChangeListener(Listener.GenericListener<BaseEventInfo> l) {
		changeListeners.add(l);
	}

	public void clearListeners() {
		changeListeners = new WeakGenericListeners<BaseEventInfo>();
	}
}
