/*
 * Z-level values for map marks; per the comment below, lower values draw beneath higher ones where
 * items overlap.
 */
package com.ellaza.android.manager.overlay;

public class OverlayConstants {// -->>zLevel,
								// 按照order值，越小越在下层，如果两个点的位置重合，那么低层的会被上层的挡住
	public static final int ZLEVEL_16385 = 16385;

	/* 地图中心点 */
	public static final int ZLEVEL_28000 = 28000;

	public static final int ZLEVEL_27900 = 27900;

	public static final int ZLEVEL_27800 = 27800;

	public static final int ZLEVEL_27700 = 27700;

	public static final int ZLEVEL_27600 = 27600;

	public static final int ZLEVEL_27500 = 27500;

	public static final int ZLEVEL_27400 = 27400;

	public static final int ZLEVEL_27300 = 27300;

	public static final int ZLEVEL_27200 = 27200;

	public static final int ZLEVEL_27100 = 27100;

	/**
	 * Each _ALT constant, and ZLEVEL_27300_ALT2, repeats the value of the matching plain constant,
	 * so marks using either one land on the same level and these values give them no order between
	 * each other.
	 */
	public static final int ZLEVEL_28000_ALT = 28000;

	public static final int ZLEVEL_27900_ALT = 27900;

	public static final int ZLEVEL_27800_ALT = 27800;

	public static final int ZLEVEL_27700_ALT = 27700;

	public static final int ZLEVEL_27600_ALT = 27600;

	public static final int ZLEVEL_27500_ALT = 27500;

	public static final int ZLEVEL_27400_ALT = 27400;

	public static final int ZLEVEL_27300_ALT = 27300;

	public static final int ZLEVEL_27300_ALT2 = 27300;

	public static final int ZLEVEL_27200_ALT = 27200;

	public static final int ZLEVEL_27100_ALT = 27100;

	public static final int ZLEVEL_27000 = 27000;

	public static final int ZLEVEL_26900 = 26900;

	public static final int ZLEVEL_21005 = 21005;
}
