package com.ellaza.android.manager.overlay.route;

import com.ellaza.android.manager.overlay.NaviRouteOverlayManager;

/** Switches the navigation route's style and redraws it. */
public class RouteLineOverlayImpl implements RouteLineOverlay {
	private static final RouteLineOverlayImpl INSTANCE = new RouteLineOverlayImpl();
	private boolean walk;

	public static RouteLineOverlayImpl getInstance() {
		return INSTANCE;
	}

	@Override
	public void showWalkRoute() {
		walk = true;
		NaviRouteOverlayManager.getInstance().refreshRouteBrowse();
	}

	@Override
	public void showDriveRoute() {
		walk = false;
		NaviRouteOverlayManager.getInstance().refreshRouteBrowse();
	}
}
