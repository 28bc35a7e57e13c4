/*
 * Describes an event on a map mark, typed by MarkEventType: the mark, an area code for the part
 * that was hit, and the grabbed point.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class MarkEventInfo extends BaseEventInfo<MarkEventType> {

	private com.ellaza.map.Mark mark;
	private int area;
	private Point grabbedPoint;
	public MarkEventInfo() {
		super();
	}

	/**
	 * Copies field by field, so the copy shares the same Mark and Point objects with the source.
	 */
	public MarkEventInfo(MarkEventInfo info) {
		setEvent(info.getEvent());
		mark = info.mark;
		area = info.area;
		grabbedPoint = info.grabbedPoint;
	}

	/**
	 * Maps area codes 0 to 4 to readable names for toString; any other value gives "Undefined".
	 */
	public static String areaName(int area) {
		String areaName;
		switch (area) {
			case 0x00:
				areaName = "none";
				break;
			case 0x01:
				areaName = "icon";
				break;
			case 0x02:
				areaName = "leftButton";
				break;
			case 0x03:
				areaName = "middleButton";
				break;
			case 0x04:
				areaName = "rightButton";
				break;
			default:
				areaName = "Undefined";
				break;
		}
		return areaName;
	}

	public com.ellaza.map.Mark getMark() {
		return mark;
	}

	public void setMark(com.ellaza.map.Mark mark) {
		this.mark = mark;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public Point getGrabbedPoint() {
		return grabbedPoint;
	}

	public void setGrabbedPoint(Point grabbedPoint) {
		this.grabbedPoint = grabbedPoint;
	}

	@Override
	public String toString() {
		return "MarkEventInfo{" +
				"mark=" + mark +
				", area=" + areaName(area) +
				", grabbedPoint=" + grabbedPoint +
				'}';
	}
}
