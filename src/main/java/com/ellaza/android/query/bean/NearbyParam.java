/*
 * Carries the two inputs of a nearby search, a center kept as one "longitude,latitude" string and
 * a float radius, with no checks on either.
 */
package com.ellaza.android.query.bean;

import java.io.Serializable;

/**
 * <b>描述</b>：附近搜索需要用到的参数
 *
 */
public class NearbyParam implements Serializable {

	/** 附近搜的中心点,经度,纬度 */
	private String center;
	/** 附近搜索半径 */
	private float range;

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}


}
