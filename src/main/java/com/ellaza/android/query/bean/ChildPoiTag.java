package com.ellaza.android.query.bean;

import java.io.Serializable;

/** What a group of child POIs is (entrances, parking, ...), as the server names it. */
public class ChildPoiTag implements PoiTag, Serializable {
	private String name;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
