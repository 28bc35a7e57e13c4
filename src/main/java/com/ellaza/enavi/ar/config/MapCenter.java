/*
 * Keeps one process-wide map center. It starts as DEFAULT_CENTER, and setCenter overwrites it by
 * copying coordinates into a private Point.
 */
package com.ellaza.enavi.ar.config;

import android.graphics.Point;

public class MapCenter {

	private static Point cachedCenter = null;
	/**
	 * 默认中心点
	 */
	public static final Point DEFAULT_CENTER = new Point(11639764, 3990638);

	/**
	 * 获取中心点
	 */
	public static Point getCenter() {
		if (cachedCenter == null) {
			cachedCenter = DEFAULT_CENTER;
		}
		// Before any setCenter call this returns the DEFAULT_CENTER instance itself, so callers
		// must not mutate the result.
		return cachedCenter;
	}

	/**
	 * 设置中心点
	 * @param center
	 */
	public static void setCenter(Point center) {
		// 不修改默认中心点本身
		if (cachedCenter == null || cachedCenter == DEFAULT_CENTER) {
			cachedCenter = new Point();
		}
		cachedCenter.set(center.x, center.y);
	}

}
