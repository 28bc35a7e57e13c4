/*
 * An event payload for a long press: the screen point, plus whether the press was reported on
 * press or on release.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class MapLongPressEventInfo extends BaseEventInfo{

	private Point point;
	
	public enum LongPressType{
		LONG_PRESS_UP,// 抬起时回调
		LONG_PRESS_DOWN,// 按下时回调
	}
	/**
	 * Null until setType is called.
	 */
	private LongPressType type;
	
	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public LongPressType getType() {
		return type;
	}

	public void setType(LongPressType type) {
		this.type = type;
	}
	
	
	
	
}
