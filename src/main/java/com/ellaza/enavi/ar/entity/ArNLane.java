/*
 * Describes several lanes at once: a lane count, a current-lane index and, for each lane, a list
 * of Point vertices.
 */
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

import java.util.List;

public class ArNLane {
	private int laneCount;
	private int current;
	/**
	 * Null until setList is called; it is read back through getLanesList.
	 */
	private List<List<Point>> list;

	public int getCurrent() {
		return current;
	}

	public int getLaneCount() {
		return laneCount;
	}

	public List<List<Point>> getLanesList() {
		return list;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setLaneCount(int laneCount) {
		this.laneCount = laneCount;
	}

	public void setList(List<List<Point>> list) {
		this.list = list;
	}
}
