package com.ellaza.android.query.poisearch.input;

import android.graphics.Point;

import com.ellaza.android.query.poisearch.utils.EnumDataPreference;
import com.ellaza.navi.RouteBase;

/** Input of a search along the current route from the car's position. */
public class ParamAlongRoutePoiSearch {
	private final Point center;
	private final String keyword;
	private final RouteBase route;
	private String city;
	private int pageSize = 10, range, maxRadius, maxDistance, maxResultNum = 20;
	private boolean compensation = true;
	private EnumDataPreference enumDataPreference = EnumDataPreference.PREFERENCE_PREFER_ONLINE;

	public ParamAlongRoutePoiSearch(Point center, String keyword, RouteBase route) {
		this.center = center;
		this.keyword = keyword;
		this.route = route;
	}

	public Point getCenter() { return center; }
	public String getKeyword() { return keyword; }
	public RouteBase getRoute() { return route; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public int getPageSize() { return pageSize; }
	public void setPageSize(int pageSize) { this.pageSize = pageSize; }
	/** Width (m) searched on each side of the route. */
	public int getRange() { return range; }
	public void setRange(int range) { this.range = range; }
	public int getMaxRadius() { return maxRadius; }
	public void setMaxRadius(int maxRadius) { this.maxRadius = maxRadius; }
	/** How far (m) ahead along the route. */
	public int getMaxDistance() { return maxDistance; }
	public void setMaxDistance(int maxDistance) { this.maxDistance = maxDistance; }
	public int getMaxResultNum() { return maxResultNum; }
	public void setMaxResultNum(int maxResultNum) { this.maxResultNum = maxResultNum; }
	public boolean isCompensationEnabled() { return compensation; }
	public void enableCompensation(boolean enabled) { this.compensation = enabled; }
	public EnumDataPreference getEnumDataPreference() { return enumDataPreference; }
	public void setEnumDataPreference(EnumDataPreference p) { this.enumDataPreference = p; }
}
