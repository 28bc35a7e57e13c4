package com.ellaza.android.query.bean;

import java.io.Serializable;

/** The administrative area a search ran in. */
public class District implements Serializable {
	private String name;
	private int level;
	private String adcode;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public String getAdCode() { return adcode; }
	public void setAdCode(String adCode) { this.adcode = adCode; }

	@Override
	public String toString() {
		return "District{" + name + ", " + level + ", " + adcode + "}";
	}
}
