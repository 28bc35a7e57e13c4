package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.RouteBase;

/** A route event about one route, as RouteEventListener receives it. */
public class RouteEventInfo extends BaseEventInfo {
	private RouteBase route;

	public RouteBase getRoute() {
		return route;
	}

	public void setRoute(RouteBase route) {
		this.route = route;
	}
}
