/*
 * Serializable POI record used by AR navigation, filled by PoiItemConverter and tagged with point
 * types. Positions are kept as separate int coordinates, so the Point setters copy values and the
 * Point getters build a new object on each call.
 */
package com.ellaza.enavi.ar.poi;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.NdsPoint;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * AR导航使用的Poi条目。
 */
public class PoiInfo implements Serializable {

	private int index;
	private String name;
	private String address;
	private String phone;
	private String distance;
	private String type;
	private int x;
	private int y;
	private int entryX;
	private int entryY;
	private NdsPoint ndsPoint;
	private String label;
	private float[] screenCoordinates;

	/**
	 * Tags for this item; PointType constants compare by identity, so adding the same constant
	 * twice keeps one entry.
	 */
	private Set<PointTypeInfo> pointTypes = new HashSet<>();

	public void setPosition(Point position) {
		// A null position throws NullPointerException here; the Point itself is not kept, so later
		// changes to it do not affect this item.
		this.x = position.x;
		this.y = position.y;
	}

	public void setEntryPoint(Point entryPoint) {
		this.setEntryY(entryPoint.y);
		this.setEntryX(entryPoint.x);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEntryY(int entryY) {
		this.entryY = entryY;
	}

	public void setEntryX(int entryX) {
		this.entryX = entryX;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 获取用于显示的Poi名称
	 * 
	 * @return 当没有名称时，返回“地图中心点”
	 */
	public String getDisplayName() {
		// Null or empty names give the fixed fallback text; otherwise the name is trimmed, e.g. "
		// Station " gives "Station", and a name of only spaces gives an empty string.
		return TextUtils.isEmpty(name) ? "地图中心点" : name.trim();
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public String getDistance() {
		return distance;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public Point getPosition() {
		return new Point(getX(), getY());
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Point getEntryPoint() {
		// Returns a fresh Point, so changing it leaves the stored entry coordinates unchanged.
		return new Point(entryX, entryY);
	}

	public void setNdsPoint(NdsPoint ndsPoint) {
		this.ndsPoint = ndsPoint;
	}

	public NdsPoint getNdsPoint() {
		return ndsPoint;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public void setScreenCoordinates(float[] xy) {
		this.screenCoordinates = xy;
	}

	public float[] getScreenCoordinates() {
		return screenCoordinates;
	}

	public Set<PointTypeInfo> getPointTypes() {
		// Returns the live set, so changes made through it are seen by this item.
		return pointTypes;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void addPointType(PointTypeInfo pointType) {
		if (!pointTypes.contains(pointType)) {
			pointTypes.add(pointType);
		}
	}
}
