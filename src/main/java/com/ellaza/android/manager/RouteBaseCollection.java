package com.ellaza.android.manager;

import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.List;

/** The routes one route request produced, in the engine's order. */
public class RouteBaseCollection {
	private final ArrayList<RouteBase> routes;

	public RouteBaseCollection(List<RouteBase> routes) {
		this.routes = new ArrayList<RouteBase>(routes);
	}

	public int size() {
		return routes.size();
	}

	public RouteBase get(int index) {
		return routes.get(index);
	}

	public List<RouteBase> getRoutes() {
		return routes;
	}

	@Override
	public String toString() {
		return "RouteBaseCollection" + routes;
	}
}
