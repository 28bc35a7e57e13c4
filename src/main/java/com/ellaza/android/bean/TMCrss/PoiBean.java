package com.ellaza.android.bean.TMCrss;

import java.io.Serializable;

/** A place of a traffic subscription: its name, its position and the position routes start or end at (lat, lon as text). */
public class PoiBean implements Serializable {
	public String name;
	public String lat;
	public String lon;
	public String naviLat;
	public String naviLon;

	public PoiBean(String name, String lat, String lon, String naviLat, String naviLon) {
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.naviLat = naviLat;
		this.naviLon = naviLon;
	}
}
