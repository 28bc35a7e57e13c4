/*
 * Draws a star-map compass as two layered drawables sized to the bounds. A fixed base image is
 * drawn first, then a pointer turned by the current heading. The heading is read from the
 * controller on each draw, so the pointer only changes when the drawable is redrawn.
 */
package com.ellaza.android.viewer.starmap;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.ellaza.android.controller.StarMapController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navipreview.R;

/**
 *类描述： 星图指南针
 * 
 *
 */
public class CompassDrawable extends Drawable {
	private Drawable underpanDrawable;
	private Drawable pointerDrawable;

	/**
	 * Landscape and portrait use separate image pairs. The choice is fixed for the life of the
	 * object.
	 */
	public CompassDrawable(boolean isLandscape) {
		if (isLandscape) {
			underpanDrawable = GlobalUtil.getResources().getDrawable(
					R.drawable.starmap_underpan_land);
			pointerDrawable = GlobalUtil.getResources().getDrawable(
					R.drawable.starmap_pointer_land);
		}else{
			underpanDrawable = GlobalUtil.getResources().getDrawable(
					R.drawable.starmap_underpan);
			pointerDrawable = GlobalUtil.getResources().getDrawable(
					R.drawable.starmap_pointer);
		}
	}

	/**
	 * Alpha and color filters are ignored, so they have no effect on the two images.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		// newRect has the same edges as the bounds. Both layers get it, so they share one centre
		// of rotation.
		Rect rect = getBounds();
		final int left = rect.left;
		final int top = rect.top;
		final int right = rect.left + rect.width();
		final int bottom = rect.height() + rect.top;
		Rect newRect = new Rect(left, top, right, bottom);
		underpanDrawable.setBounds(newRect);
		underpanDrawable.draw(canvas);
		// The underpan is drawn before the rotation and stays fixed. Only the pointer turns, by
		// minus the current heading around the centre. The canvas rotation is restored
		// afterwards.
		pointerDrawable.setBounds(newRect);
		// 画布旋转
		final int saveCount = canvas.save();
		canvas.rotate(-StarMapController.InstanceHolder.INSTANCE.getCurrentHead(),
				newRect.centerX(), newRect.centerY());
		pointerDrawable.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public int getMinimumHeight() {
		// Minimum size comes only from the base image. The pointer's size is not considered.
		return underpanDrawable.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return underpanDrawable.getMinimumWidth();
	}

}
