package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.RouteBase;

/** The traffic of a route was updated. */
public class RouteTmcEventInfo extends BaseEventInfo {
	private final RouteBase route;

	public RouteTmcEventInfo(RouteBase route) {
		this.route = route;
	}

	public RouteBase getRoute() {
		return route;
	}
}
