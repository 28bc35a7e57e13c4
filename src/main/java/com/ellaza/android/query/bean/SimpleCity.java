package com.ellaza.android.query.bean;

import java.io.Serializable;

/** A city the server suggests for a keyword: full name and the short name searched with. */
public class SimpleCity implements Serializable {
	private String name;
	private String simpleName;
	private int count;

	public String getName() { return name; }
	public String getSimpleName() { return simpleName == null ? name : simpleName; }
	public int getCount() { return count; }

	@Override
	public String toString() {
		return getSimpleName();
	}
}
