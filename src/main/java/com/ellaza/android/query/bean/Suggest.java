package com.ellaza.android.query.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One suggestion of the search server while typing. A suggestion with a location ("lon,lat" in
 * degrees) is a place of its own; one with a search type is a query to run.
 */
public class Suggest implements Serializable {
	private String name;
	private String nid;
	private String address;
	private String city;
	private String location;
	private String searchType;
	private int poi_position = -1;

	public String getName() { return name; }
	public String getNid() { return nid; }
	public String getAddress() { return address; }
	public String getCity() { return city; }
	public String getLocation() { return location; }
	public String getSearchType() { return searchType; }
	public int getPoi_position() { return poi_position; }
	public void setPoi_position(int poi_position) { this.poi_position = poi_position; }

	/** The suggested place as a Poi (its location parsed from "lon,lat" in degrees). */
	public Poi transfer2Poi() {
		Poi poi = new Poi();
		poi.setNid(nid);
		poi.setName(name);
		poi.setAddress(address);
		poi.setCity(city);
		if (!TextUtils.isEmpty(location) && location.contains(",")) {
			String[] ll = location.split(",");
			try {
				poi.setLon((int) (Double.parseDouble(ll[0].trim()) * 100000));
				poi.setLat((int) (Double.parseDouble(ll[1].trim()) * 100000));
			} catch (NumberFormatException e) {
				// no usable point
			}
		}
		return poi;
	}

	@Override
	public String toString() {
		return name;
	}
}
