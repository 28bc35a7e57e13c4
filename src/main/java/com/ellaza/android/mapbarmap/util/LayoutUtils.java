package com.ellaza.android.mapbarmap.util;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Screen shape and orientation, unit conversion, resource lookups and text metrics. */
public class LayoutUtils {
	/** A screen whose long side is at most this times its short side counts as square. */
	private static final float SQUARE_RATIO = 1.2f;
	private static int orientation = Configuration.ORIENTATION_UNDEFINED;

	private static DisplayMetrics metrics() {
		return GlobalUtil.getResources().getDisplayMetrics();
	}

	/** Reads the orientation the activity starts in. */
	public static void checkDefaultInitOrientation() {
		orientation = GlobalUtil.getResources().getConfiguration().orientation;
	}

	/** Takes the screen's current orientation, so the layout checks below answer for it. */
	public static void proportional() {
		orientation = GlobalUtil.getResources().getConfiguration().orientation;
	}

	public static void activityOrientationChanged(int newOrientation) {
		orientation = newOrientation;
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenWH() {
		DisplayMetrics dm = metrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static boolean isSquare() {
		int[] wh = getScreenWH();
		int max = Math.max(wh[0], wh[1]), min = Math.min(wh[0], wh[1]);
		return min > 0 && max <= min * SQUARE_RATIO;
	}

	public static boolean isRealLandscape() {
		int o = GlobalUtil.getResources().getConfiguration().orientation;
		if (o == Configuration.ORIENTATION_UNDEFINED) {
			o = orientation;
		}
		int[] wh = getScreenWH();
		return o == Configuration.ORIENTATION_LANDSCAPE || (o == Configuration.ORIENTATION_UNDEFINED && wh[0] > wh[1]);
	}

	/** Landscape or square: any layout but the portrait one. */
	public static boolean isNotPortrait() {
		return isSquare() || isRealLandscape();
	}

	public static int dp2px(float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()) + 0.5f);
	}

	public static int sp2px(float sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
	}

	public static int getPxByDimens(int id) {
		return getPxByDimens(GlobalUtil.getResources(), id);
	}

	public static int getPxByDimens(android.content.res.Resources res, int id) {
		return res.getDimensionPixelSize(id);
	}

	@SuppressWarnings("deprecation")
	public static int getColorById(int id) {
		return GlobalUtil.getResources().getColor(id);
	}

	/** Inflates the portrait or the landscape layout, as the screen is now. */
	public static View inflate(int portraitId, int landscapeId, ViewGroup parent) {
		return LayoutInflater.from(GlobalUtil.getContext()).inflate(isNotPortrait() ? landscapeId : portraitId, parent);
	}

	/** Moves rect to the middle of the box: flag 1 horizontally, 2 vertically, 3 both. */
	public static void getCenter(int left, int top, int right, int bottom, Rect rect, int flag) {
		int dx = (flag & 1) != 0 ? (left + right - rect.width()) / 2 - rect.left : 0;
		int dy = (flag & 2) != 0 ? (top + bottom - rect.height()) / 2 - rect.top : 0;
		rect.offset(dx, dy);
	}

	/** Height of a line of text in the paint. */
	public static int textHeight(Paint paint) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	/** How far the baseline lies below the text's top. */
	public static int distanceOfBaselineAndTop(Paint paint) {
		return -paint.getFontMetricsInt().ascent;
	}

	/** How far the text's bottom lies below the baseline. */
	public static int distanceOfBaselineAndBottom(Paint paint) {
		return paint.getFontMetricsInt().descent;
	}

	/** Add to a centre line's y to get the baseline that centres the text on it. */
	public static int distanceOfBaselineAndCenterY(Paint paint) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return -(fm.ascent + fm.descent) / 2;
	}
}
