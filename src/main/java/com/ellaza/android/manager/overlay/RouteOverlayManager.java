package com.ellaza.android.manager.overlay;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.settings.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The planned routes' lines on the map (com.ellaza.map.RouteOverlay marks), the selected one
 * highlighted. A click on a line goes to the click listeners (navigation) and the route click
 * listeners (route browse).
 */
public class RouteOverlayManager {
	/** A route line of one route. */
	public static class RouteOverlayItem extends OverlayItem<RouteInfo2> {
		private final int routeIndex;

		public RouteOverlayItem(RouteInfo2 routeInfo, int routeIndex) {
			super(routeInfo);
			this.routeIndex = routeIndex;
		}

		@Override
		public void createOverlay() {
			setOverlay(new com.ellaza.map.RouteOverlay(getData().getRouteBase()));
		}

		public RouteInfo2 getRouteInfo() {
			return getData();
		}

		public int getRouteIndex() {
			return routeIndex;
		}
	}

	/** The route line items this manager puts on the map. */
	public static class RouteOverlay extends RouteOverlayItem {
		public RouteOverlay(RouteInfo2 routeInfo, int routeIndex) {
			super(routeInfo, routeIndex);
		}
	}

	private static final RouteOverlayManager INSTANCE = new RouteOverlayManager();
	private final List<RouteOverlayItem> items = new ArrayList<RouteOverlayItem>();
	private final List<Listener.GenericListener<OverlayEventInfo>> clickListeners = new ArrayList<Listener.GenericListener<OverlayEventInfo>>();
	private final List<Listener.GenericListener<OverlayEventInfo>> routeClickListeners = new ArrayList<Listener.GenericListener<OverlayEventInfo>>();
	private boolean naviMode;

	private final Listener.GenericListener<OverlayEventInfo> itemListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo event) {
			for (Listener.GenericListener<OverlayEventInfo> l : new ArrayList<Listener.GenericListener<OverlayEventInfo>>(clickListeners)) {
				l.onEvent((OverlayEventInfo) event);
			}
			for (Listener.GenericListener<OverlayEventInfo> l : new ArrayList<Listener.GenericListener<OverlayEventInfo>>(routeClickListeners)) {
				l.onEvent((OverlayEventInfo) event);
			}
		}
	};

	public static RouteOverlayManager getInstance() {
		return INSTANCE;
	}

	public List<RouteOverlayItem> getOverlayItems() {
		return items;
	}

	public void addClickListener(Listener.GenericListener<OverlayEventInfo> l) {
		if (!clickListeners.contains(l)) {
			clickListeners.add(l);
		}
	}

	public void addRouteClickListener(Listener.GenericListener<OverlayEventInfo> l) {
		if (!routeClickListeners.contains(l)) {
			routeClickListeners.add(l);
		}
	}

	/** Shows the lines of all planned routes; while navigating only the given one. */
	public void showRoute(RouteInfo2 current) {
		clear();
		RouteInfo2[] infos = NaviRouteManager.getInstance().getRouteInfos();
		for (int i = 0; i < infos.length; i++) {
			if (infos[i] == null || infos[i].getRouteBase() == null || (naviMode && infos[i] != current)) {
				continue;
			}
			RouteOverlayItem item = new RouteOverlay(infos[i], i);
			item.setLayerId(27000);
			item.addListener(itemListener);
			items.add(item);
			OverlayManager.getInstance().addMark(item);
			((com.ellaza.map.RouteOverlay) item.getMark()).enableHighlighted(infos[i] == current);
		}
	}

	public void clear() {
		for (RouteOverlayItem item : items) {
			OverlayManager.getInstance().removeMark(item);
		}
		items.clear();
	}

	public void setNaviMode(boolean naviMode) {
		this.naviMode = naviMode;
	}

	/** Puts the camera in the navigation map state. */
	public void applyMapConfig(SettingsHelper.MapConfig config) {
		MapCameraController camera = MapCameraController.getInstance();
		camera.setZoomLevel(config.zoomLevel);
		camera.setHeading(config.heading);
		camera.setElevation(config.elevation);
	}
}
