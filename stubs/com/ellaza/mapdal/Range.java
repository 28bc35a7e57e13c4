// Stand-in for the native engine's range value.
package com.ellaza.mapdal;

public class Range {
	public int lower, upper;
}
