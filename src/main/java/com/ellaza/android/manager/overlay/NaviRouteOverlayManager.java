/*
 * Decides which route drawings are visible from the navigation status and the selected route. It
 * hands line drawing to RouteLineOverlayManager and the engine route overlays to
 * NaviEngineManager. refreshNaviRoute draws the navigation route only while NAVIGATING is active.
 * refreshRouteBrowse draws route lines while any NAVI_RELATED status is active. Both methods draw
 * nothing when the route plan or selected route is missing, and they leave any earlier drawing in
 * place. Events from SmallMapController refresh the navigation route only while the small view is
 * shown.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.SmallMapController;
import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;

public class NaviRouteOverlayManager {
	private final SmallMapController mapListener;
	private final Listener.SuccinctListener listener;
	private RouteLineOverlayManager arrowManager;
	private NaviRouteManager routeManager;

	public static NaviRouteOverlayManager getInstance() {
		return NaviRouteManagerHolder.INSTANCE;
	}

	private NaviRouteOverlayManager() {
		mapListener = SmallMapController.getInstance();
		listener = new RouteListener();
		arrowManager = RouteLineOverlayManager.getInstance();
		routeManager = NaviRouteManager.getInstance();
		mapListener.addListener(listener);
	}

	public void refreshNaviRoute() {
		// Outside navigation the route is cleared. Inside navigation, a missing plan or selection
		// returns without clearing, so whatever was drawn before stays visible.
		if (!NaviStatus.NAVIGATING.isActive()) {
			arrowManager.clearNaviRoute();
		} else {
			if (routeManager.getRoutePlan() == null || routeManager.getSelectedRoute() == null) {
				return;
			}
			arrowManager.drawNaviRoute(routeManager.getRoutePlan(), routeManager.getSelectedRoute().getRouteIndex());
		}
	}

	public void refreshRouteBrowse() {
		if (!NaviStatus.NAVI_RELATED.isActive()) {
			arrowManager.clearRouteLines();
			NaviEngineManager.getInstance().clearRouteOverlays();
		} else {
			// searchMode is true during walking navigation or when the top page is either
			// segment-browse page. It is passed to drawRouteLines and also decides whether the
			// engine overlays are cleared or refreshed.
			boolean searchMode = NaviStatus.NAVI_WALK.isActive()
					|| BackStackManager.getInstance().getCurrent().getClass() == RouteSegmentBrowsePage.class
					|| BackStackManager.getInstance().getCurrent().getClass() == RouteSegmentBrowseForWalkPage.class;
			if (routeManager.getRoutePlan() == null || routeManager.getSelectedRoute() == null) {
				return;
			}
			arrowManager.drawRouteLines(routeManager.getRoutePlan(), routeManager.getSelectedRoute().getRouteIndex(), searchMode);
			if (searchMode) {
				NaviEngineManager.getInstance().clearRouteOverlays();
			} else {
				NaviEngineManager.getInstance().refreshRouteOverlays();
			}
		}
	}

	/** Removes both drawings: the navigation route and the route lines. */
	public void clear() {
		// The two clears are independent, and neither depends on NaviStatus.
		arrowManager.clearNaviRoute();
		arrowManager.clearRouteLines();
	}

	/** Redraws both for the current state. */
	public void refresh() {
		// The navigation route is redrawn first, then the browse lines. Each call checks its own
		// status and route data.
		refreshNaviRoute();
		refreshRouteBrowse();
	}

	private class RouteListener implements Listener.SuccinctListener {

		@Override
		public void onEvent() {
			// Small-map events refresh only the navigation route, never the browse lines, and only
			// while the small view is visible.
			if (mapListener.isSmallViewShown()) {
				refreshNaviRoute();
			}
		}
	}

	private static final class NaviRouteManagerHolder {
		private static final NaviRouteOverlayManager INSTANCE = new NaviRouteOverlayManager();
	}
}
