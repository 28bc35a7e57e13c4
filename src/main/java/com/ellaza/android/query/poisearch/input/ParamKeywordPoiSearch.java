package com.ellaza.android.query.poisearch.input;

import android.graphics.Point;

import com.ellaza.android.query.poisearch.utils.EnumDataPreference;

/** Input of an offline keyword search: city, keyword, center, nearby or not, range (m), page size. */
public class ParamKeywordPoiSearch {
	private final String city;
	private final String keyword;
	private final Point center;
	private final boolean nearby;
	private final int range;
	private final int pageSize;
	private EnumDataPreference enumDataPreference = EnumDataPreference.PREFERENCE_PREFER_ONLINE;

	public ParamKeywordPoiSearch(String city, String keyword, Point center, boolean nearby, int range, int pageSize) {
		this.city = city;
		this.keyword = keyword;
		this.center = center;
		this.nearby = nearby;
		this.range = range;
		this.pageSize = pageSize;
	}

	public String getCity() { return city; }
	public String getKeyword() { return keyword; }
	public Point getCenter() { return center; }
	public boolean isNearby() { return nearby; }
	public int getRange() { return range; }
	public int getPageSize() { return pageSize; }
	public EnumDataPreference getEnumDataPreference() { return enumDataPreference; }
	public void setEnumDataPreference(EnumDataPreference p) { this.enumDataPreference = p; }
}
