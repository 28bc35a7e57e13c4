// Stand-in for the native engine's route progress value.
package com.ellaza.navi;

public class NaviProgressData {
	public int curDistance, remainingTime, routeLength;
}
