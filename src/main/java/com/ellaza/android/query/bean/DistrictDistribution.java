package com.ellaza.android.query.bean;

import java.io.Serializable;

/** A district of the current city where a keyword has results, with how many. */
public class DistrictDistribution implements Serializable {
	private String name;
	private int count;

	public String getName() { return name; }
	public int getCount() { return count; }
}
