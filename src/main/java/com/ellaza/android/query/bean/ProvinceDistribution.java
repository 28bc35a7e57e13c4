package com.ellaza.android.query.bean;

import java.io.Serializable;
import java.util.List;

/** A province with the cities of it where a keyword has results. */
public class ProvinceDistribution implements Serializable {
	private String name;
	private int count;
	private List<CityDistribution> cities;

	public String getName() { return name; }
	public int getCount() { return count; }
	public List<CityDistribution> getCities() { return cities; }
}
