package com.ellaza.android.util;

import android.graphics.Rect;
import android.view.View;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** Works out the part of the map that no panel covers, and converts engine scales to this screen. */
public class ViewportUtil {

	/** Gap kept between fitted map content and the edges of the free area, in dp. */
	private static final int MARGIN_DP = 16;

	/**
	 * The rect of content (in its own coordinates) less the panels docked at its left, top, right
	 * and bottom edges. Null or hidden panels take no room.
	 */
	public static Rect getScreenRect(View content, View left, View top, View right, View bottom, boolean notPortrait) {
		Rect rect = new Rect(0, 0, content.getWidth(), content.getHeight());
		if (visible(left)) {
			rect.left = Math.max(rect.left, edge(content, left, 0) + left.getWidth());
		}
		if (visible(top)) {
			rect.top = Math.max(rect.top, edge(content, top, 1) + top.getHeight());
		}
		if (visible(right)) {
			rect.right = Math.min(rect.right, edge(content, right, 0));
		}
		if (visible(bottom)) {
			rect.bottom = Math.min(rect.bottom, edge(content, bottom, 1));
		}
		adjustScreenRect(rect, notPortrait);
		return rect;
	}

	private static boolean visible(View v) {
		return v != null && v.getVisibility() == View.VISIBLE && v.getWidth() > 0;
	}

	/** x (axis 0) or y (axis 1) of v's top-left corner relative to content. */
	private static int edge(View content, View v, int axis) {
		int[] a = new int[2];
		int[] b = new int[2];
		content.getLocationInWindow(a);
		v.getLocationInWindow(b);
		return b[axis] - a[axis];
	}

	/** Shrinks rect by the fitting margin on every side. */
	public static void adjustRect(Rect rect, boolean notPortrait) {
		int m = dp(MARGIN_DP);
		// landscape screens are short: keep less room above and below
		int v = notPortrait ? m / 2 : m;
		inset(rect, m, v);
	}

	/** Like adjustRect, with twice the margin, for rects that span the whole screen. */
	public static void adjustScreenRect(Rect rect, boolean notPortrait) {
		int m = dp(MARGIN_DP) * 2;
		inset(rect, notPortrait ? m : m / 2, notPortrait ? m / 2 : m);
	}

	private static void inset(Rect rect, int h, int v) {
		if (rect.width() > 2 * h) {
			rect.left += h;
			rect.right -= h;
		}
		if (rect.height() > 2 * v) {
			rect.top += v;
			rect.bottom -= v;
		}
	}

	/** The engine's scale is for a 160 dpi screen; this screen shows it at its own density. */
	public static float toViewportScale(float engineScale) {
		return engineScale / GlobalUtil.getContext().getResources().getDisplayMetrics().density;
	}

	private static int dp(int dp) {
		return Math.round(dp * GlobalUtil.getContext().getResources().getDisplayMetrics().density);
	}
}
