package com.ellaza.android.query.bean;

import java.io.Serializable;

/** A city where a keyword has results, with how many (the server's "cities"). */
public class CityDistribution implements Serializable {
	private String name;
	private String adcode;
	private int count;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAdcode() { return adcode; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }

	@Override
	public String toString() {
		return name + "(" + count + ")";
	}
}
