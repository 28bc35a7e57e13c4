// Stand-in for the native engine's turn arrow value.
package com.ellaza.navi;

public class ArrowInfo {
	private long points;
	private int pointNumber;
	public int getPointNumber() { return pointNumber; }
	public long getPoints() { return points; }
	public boolean needUpdate() { return false; }
	public boolean valid() { return pointNumber > 0; }
}
