/*
 * Integer z-levels that marks report through getZLevel and MarkManager passes to setZLevel on
 * their overlay or annotation; CameraItem uses ZLEVEL_27600.
 */
package com.ellaza.enavi.ar.electroniceye;

public class ZLevels {
	public final static int ZLEVEL_16385 = 16385;
	public static final int ZLEVEL_28000 = 28000;
	public final static int ZLEVEL_27900 = 27900;
	public final static int ZLEVEL_27800 = 27800;
	public final static int ZLEVEL_27700 = 27700;
	public static final int ZLEVEL_27600 = 27600;
	public final static int ZLEVEL_27500 = 27500;
	public final static int ZLEVEL_27400 = 27400;
	public final static int ZLEVEL_27300 = 27300;
	public final static int ZLEVEL_27200 = 27200;
	public final static int ZLEVEL_27100 = 27100;
	/**
	 * Each _ALT constant, and ZLEVEL_27300_ALT_2, holds the same value as the plain constant of
	 * that number, so swapping one for the other changes nothing.
	 */
	public final static int ZLEVEL_28000_ALT = 28000;
	public final static int ZLEVEL_27900_ALT = 27900;
	public final static int ZLEVEL_27800_ALT = 27800;
	public final static int ZLEVEL_27700_ALT = 27700;
	public final static int ZLEVEL_27600_ALT = 27600;
	public final static int ZLEVEL_27500_ALT = 27500;
	public final static int ZLEVEL_27400_ALT = 27400;
	public final static int ZLEVEL_27300_ALT = 27300;
	public final static int ZLEVEL_27300_ALT_2 = 27300;
	public final static int ZLEVEL_27200_ALT = 27200;
	public final static int ZLEVEL_27100_ALT = 27100;
	public final static int ZLEVEL_27000 = 27000;
	public final static int ZLEVEL_26900 = 26900;
	public static final int ZLEVEL_21005 = 21005;

}
