package com.ellaza.android.helper;

import com.ellaza.android.manager.RouteEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/** Listeners the navigation engine registers on itself. */
public class NaviListenerFactory {
	private static final Listener.GenericListener<RouteEventInfo> routeListener = new Listener.GenericListener<RouteEventInfo>() {
		@Override
		public void onEvent(RouteEventInfo event) {
			if (Log.isLoggable(LogTag.ROUTE, 3)) {
				Log.i(LogTag.ROUTE, " -->> route event = " + event);
			}
		}
	};

	/** Logs every route event. */
	public static Listener.GenericListener<RouteEventInfo> getRouteListener() {
		return routeListener;
	}
}
