package com.ellaza.android.manager;

/** Whether the route browse page shows the route's detail list. */
public class RouteDetailStateManager {
	private static final RouteDetailStateManager INSTANCE = new RouteDetailStateManager();
	private boolean detailShown;

	public static RouteDetailStateManager getInstance() {
		return INSTANCE;
	}

	public boolean isDetailShown() {
		return detailShown;
	}

	public void setDetailShown(boolean shown) {
		detailShown = shown;
	}
}
