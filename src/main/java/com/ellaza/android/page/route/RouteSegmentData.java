/*
 * Page data for route segment browsing that keeps the browsed position in the bundle under
 * "position".
 */
package com.ellaza.android.page.route;

import com.ellaza.android.mapbarmap.core.page.PageData;

public class RouteSegmentData extends PageData {
	/** 位置分区 */
	public static final int PART_POSITION = 1;
	
	/**
	 * 获取当前浏览的路线的位置
	 */
	public int getPosition() {
		// Reads 0 when no position has been stored.
		return getBundle().getInt("position");
	}
	
	/**
	 * 设置当前浏览的路线的位置
	 * @param position 路线的位置
	 */
	public void setPosition(int position) {
		getBundle().putInt("position", position);
		// Passes PART_POSITION so the change is marked as touching the position part.
		partChange(PART_POSITION);
	}
}
