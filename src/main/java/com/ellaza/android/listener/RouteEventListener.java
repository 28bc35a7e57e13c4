/*
 * Filters route events: it calls the SuccinctListener only when the event's route equals the route
 * given at construction.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navi.RouteBase;

public class RouteEventListener implements Listener.GenericListener {
	
	public RouteEventListener(Listener.SuccinctListener listener, RouteBase mRoute) {
		this.route = mRoute;
		this.listener = listener;
	}

	@Override
	public void onEvent(BaseEventInfo info) {
		// Casts without checking, so an event of any other type throws ClassCastException.
		onRouteEvent((RouteEventInfo) info);
	}

	private RouteBase route;
	private Listener.SuccinctListener listener;


	
	public void onRouteEvent(RouteEventInfo routeEventInfo) {
		if(routeEventInfo.getRoute().equals(route)) {
			listener.onEvent();
		}		
	}

}
