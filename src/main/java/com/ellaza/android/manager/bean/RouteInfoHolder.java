package com.ellaza.android.manager.bean;

import com.ellaza.android.controller.NaviStatus;

/**
 * Every accessor reads and writes through current. Values therefore land in the walk or drive
 * child chosen by selectSlot. The root's own fields are used only before the first selectSlot or
 * after reset.
 */
public class RouteInfoHolder {

	//data member definitions
	private int routeCount;
	private RouteInfo2[] routeInfos;

	//children of walk navi and drive navi.
	private RouteInfoHolder driveHolder;
	private RouteInfoHolder walkHolder;

	//holder in use, this by default
	private RouteInfoHolder current = this;
	
	public RouteInfoHolder() {
	}
	
	// switches to the walk or drive holder by the current navi status
	public void selectSlot() {
		// Children are created once and kept. Switching back finds the routes stored earlier.
		if (NaviStatus.NAVI_WALK.isActive()) {
			if (walkHolder == null) {
				walkHolder = new RouteInfoHolder();
			}
			current = walkHolder;
		} else {
			if (driveHolder == null) {
				driveHolder = new RouteInfoHolder();
			}
			current = driveHolder;
		}
	}

	public int getRouteCount() {
		return current.routeCount;
	}

	public void setRouteCount(int routeCount) {
		current.routeCount = routeCount;
	}

	public RouteInfo2[] getRouteInfos() {
		return current.routeInfos;
	}

	public void setRouteInfos(RouteInfo2[] routeInfos) {
		current.routeInfos = routeInfos;
	}

	/**
	 * This drops both children and their routes. The root's own routeCount and routeInfos are left
	 * as they were.
	 */
	public void reset() {
		current = this;
		walkHolder = null;
		driveHolder = null;
	}
}
