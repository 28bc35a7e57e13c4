package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * Whether the route manager is ready for a new route result. A reroute that completes during real
 * navigation continues the navigation on the new route once the result has been handed out.
 */
public class NaviRouteState {
	private static boolean ready = true;

	public static boolean isReady() {
		return ready;
	}

	public static void setReady(boolean isReady) {
		ready = isReady;
	}

	public static void continueNavi() {
		ready = true;
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				NaviRouteManager.getInstance().applyRoute();
			}
		});
	}
}
