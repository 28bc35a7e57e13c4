package com.ellaza.android.mapbarmap.core.page;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;

/** 
 * 具有地图页面功能的viewer接口
* @notbyproguard
 */
public interface MapPageViewer {

	/**
	 * <p>
	 * Title: getLeft
	 * </p>
	 * <p>
	 * Description: 获取地图最左侧<b>可视</b>坐标
	 * </p>
	 */
	public Point getLeft();

	/**
	 * <p>
	 * Title: getTop
	 * </p>
	 * <p>
	 * Description: 获取地图最上侧<b>可视</b>坐标
	 * </p>
	 */
	public Point getTop();

	/**
	 * <p>
	 * Title: getRight
	 * </p>
	 * <p>
	 * Description: 获取地图最右侧<b>可视</b>坐标，该点与最左侧在一个平面
	 * </p>
	 */
	public Point getRight();

	/**
	 * <p>
	 * Title: getButton
	 * </p>
	 * <p>
	 * Description: 获取地图最下侧<b>可视</b>坐标点，该点与最上侧在一个平面
	 * </p>
	 */
	public Point getButton();

	/**
	 * <p>
	 * Title: getMapRectProvider
	 * </p>
	 * <p>
	 * Description: 获取地图可视矩形范围对象
	 * </p>
	 */
	public ViewAlignmentShifter.RectProvider getMapRectProvider();
	
	/**
	 * Unlike the coordinate getters above, this changes view state. Implementations decide which
	 * menu it hides.
	 */
	void hideBottomMenu();

}
