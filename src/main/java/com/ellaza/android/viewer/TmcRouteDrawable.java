package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.navi.RouteBase;

/**
 * A route's traffic bar: its segments in driving order across the drawable's bounds, each as long as its share of
 * the route and in its traffic colour (0 unknown, 1 smooth, 2 slow, 3 jammed, 4 blocked). A bold drawable uses a
 * wider line.
 */
public class TmcRouteDrawable extends Drawable {
	private static final int[] TMC_COLORS = { 0xFF9AA4B2, 0xFF3CB371, 0xFFF5C518, 0xFFE5533D, 0xFF9B1C1C };
	private final RouteBase route;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TmcRouteDrawable(RouteBase route, boolean bold) {
		this.route = route;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStrokeWidth(bold ? 8 : 4);
	}

	@Override
	public void draw(Canvas canvas) {
		int length = route == null ? 0 : route.getLength();
		Rect b = getBounds();
		if (length <= 0 || b.isEmpty()) {
			return;
		}
		float x = b.left, y = b.exactCenterY();
		int count = route.getSegmentNumber();
		for (int i = 0; i < count; i++) {
			float w = b.width() * route.getSegmentLength(i) / (float) length;
			int tmc = route.getSegmentTmc(i);
			paint.setColor(TMC_COLORS[tmc >= 0 && tmc < TMC_COLORS.length ? tmc : 0]);
			canvas.drawLine(x, y, x + w, y, paint);
			x += w;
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
