/*
 * Numbers events by declaration order via a counter: SCREEN_ORIENTATION is 1, NAVI_ISOPEN_TMC 2.
 */
package com.ellaza.android.bean;

public class EventType {

	private static int INIT_VALUE = 0;
	
	private static int getValue() {
		return ++INIT_VALUE;
	}

	public static final int SCREEN_ORIENTATION = getValue();
	public static final int NAVI_ISOPEN_TMC =getValue();
}
