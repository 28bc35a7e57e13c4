package com.ellaza.android.manager;

import com.umeng.social.UMengAnalysis;

/** Analytics events of the route plan page. */
public class RoutePlanEvents {
	public static void onHistoryRoute() {
		UMengAnalysis.sendEvent("route", "路线规划_历史路线");
	}

	public static void onRouteStart() {
		UMengAnalysis.sendEvent("route", "路线规划_开始导航");
	}
}
