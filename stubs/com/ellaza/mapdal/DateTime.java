// Stand-in for the native engine's date and time value.
package com.ellaza.mapdal;

public class DateTime {
	private long millis = System.currentTimeMillis();
	public long toTimestamp() { return millis / 1000; }
}
