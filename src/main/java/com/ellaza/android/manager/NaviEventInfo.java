package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.RouteBase;

/** A navigation session event, with the way point reached or the route taken. */
public class NaviEventInfo extends BaseEventInfo<NaviEventType> {
	private int wayPointIndex = -1;
	private RouteBase route;

	public int getWayPointIndex() {
		return wayPointIndex;
	}

	public void setWayPointIndex(int wayPointIndex) {
		this.wayPointIndex = wayPointIndex;
	}

	public RouteBase getRoute() {
		return route;
	}

	public void setRoute(RouteBase route) {
		this.route = route;
	}
}
