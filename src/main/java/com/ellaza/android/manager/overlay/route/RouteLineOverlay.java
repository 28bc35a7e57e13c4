package com.ellaza.android.manager.overlay.route;

/** Shows the navigation route in its walk or drive style. */
public interface RouteLineOverlay {
	void showWalkRoute();

	void showDriveRoute();
}
