package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** An icon button in the map's icon columns; the margins its parents lay the icons out with (px). */
public class MapIconViewer extends BaseMapIconViewer {
	private static final float DENSITY = GlobalUtil.getResources().getDisplayMetrics().density;
	public static final int MARGIN_SMALL = (int) (6 * DENSITY);
	public static final int MARGIN_LARGE = (int) (12 * DENSITY);
	public static final int PORTRAIT_MARGIN = (int) (10 * DENSITY);
	public static final int LANDSCAPE_MARGIN = (int) (16 * DENSITY);
	public static final int TOP_MARGIN = (int) (80 * DENSITY);
	public static final int DEFAULT_BOTTOM_MARGIN = (int) (20 * DENSITY);
	public static final int GONE_RIGHT_MARGIN = 0;

	/** A round icon of one colour, for icons that have no picture of their own. */
	protected static Drawable dot(int color) {
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(color);
		dot.setSize((int) (24 * DENSITY), (int) (24 * DENSITY));
		return dot;
	}
}
