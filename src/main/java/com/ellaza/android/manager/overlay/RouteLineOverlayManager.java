package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Straight lines through a route's points (start, vias, end): the navigation route on the small
 * map, and the route lines of the route browse view (dashed in search mode).
 */
public class RouteLineOverlayManager {
	private static final RouteLineOverlayManager INSTANCE = new RouteLineOverlayManager();
	private OverlayItem<RoutePoisInfo> naviRoute;
	private OverlayItem<RoutePoisInfo> routeLines;

	public static RouteLineOverlayManager getInstance() {
		return INSTANCE;
	}

	private OverlayItem<RoutePoisInfo> line(RoutePoisInfo pois, final int routeIndex, final boolean dashed) {
		final List<NdsPoint> points = new ArrayList<NdsPoint>();
		List<Poi> all = new ArrayList<Poi>();
		all.add(pois.getStartPoi());
		all.addAll(pois.getViaPois());
		all.add(pois.getEndPoi());
		for (Poi poi : all) {
			Point p = poi != null ? poi.getPoint() : null;
			if (p != null) {
				points.add(new NdsPoint(p));
			}
		}
		OverlayItem<RoutePoisInfo> item = new OverlayItem<RoutePoisInfo>(pois) {
			@Override
			public void createOverlay() {
				PolylineOverlay overlay = new PolylineOverlay(points.toArray(new NdsPoint[points.size()]), false);
				overlay.setWidth(8);
				overlay.setStrokeStyle(dashed ? 5 : 2);
				setOverlay(overlay);
			}
		};
		item.setLayerId(27100 + routeIndex);
		return item;
	}

	public void drawNaviRoute(RoutePoisInfo pois, int routeIndex) {
		clearNaviRoute();
		naviRoute = line(pois, routeIndex, false);
		OverlayManager.getInstance().addLayerMark(naviRoute);
	}

	public void clearNaviRoute() {
		if (naviRoute != null) {
			OverlayManager.getInstance().removeLayerMark(naviRoute);
			naviRoute = null;
		}
	}

	public void drawRouteLines(RoutePoisInfo pois, int routeIndex, boolean searchMode) {
		clearRouteLines();
		routeLines = line(pois, routeIndex, searchMode);
		OverlayManager.getInstance().addMark(routeLines);
	}

	public void clearRouteLines() {
		if (routeLines != null) {
			OverlayManager.getInstance().removeMark(routeLines);
			routeLines = null;
		}
	}
}
