package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.navi.RouteBase;

/**
 * A route's shape fitted into the drawable's bounds, each segment in its traffic colour (0 unknown,
 * 1 smooth, 2 slow, 3 jammed, 4 blocked). A bold drawable uses a wider line.
 */
public class TmcRouteDrawable extends Drawable {
	private static final int[] TMC_COLORS = { 0xFF9AA4B2, 0xFF3CB371, 0xFFF5C518, 0xFFE5533D, 0xFF9B1C1C };
	private final RouteBase route;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TmcRouteDrawable(RouteBase route, boolean bold) {
		this.route = route;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(bold ? 8 : 4);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect box = route == null ? null : route.getBoundingBox();
		Rect b = getBounds();
		if (box == null || box.width() <= 0 && box.height() <= 0 || b.isEmpty()) {
			return;
		}
		// one scale for both axes keeps the shape; map y grows north, screen y grows down
		float scale = Math.min(b.width() / (float) Math.max(1, box.width()), b.height() / (float) Math.max(1, box.height()));
		float ox = b.left + (b.width() - box.width() * scale) / 2;
		float oy = b.top + (b.height() - box.height() * scale) / 2;
		int count = route.getSegmentNumber();
		for (int i = 0; i < count; i++) {
			Point[] pts = route.getSegmentFinePoints(i);
			if (pts == null || pts.length < 2) {
				continue;
			}
			int tmc = route.getSegmentTmc(i);
			paint.setColor(TMC_COLORS[tmc >= 0 && tmc < TMC_COLORS.length ? tmc : 0]);
			for (int j = 1; j < pts.length; j++) {
				canvas.drawLine(ox + (pts[j - 1].x - box.left) * scale, oy + (box.bottom - pts[j - 1].y) * scale,
						ox + (pts[j].x - box.left) * scale, oy + (box.bottom - pts[j].y) * scale, paint);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
