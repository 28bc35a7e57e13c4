/*
 * Paints the GPS signal badge on top of the inherited background. What it paints depends on the
 * controller's connection status at draw time. When the status is neither closed nor open, it
 * shows the satellite count with the normal icon. Otherwise it shows a weak label with the weak
 * icon. Positions are measured from the bounds' width and top in dp. The landscape flag sets the
 * intrinsic height.
 */
package com.ellaza.android.viewer.starmap;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.controller.StarMapController;
import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.PageOrientation;
import com.ellaza.enavi.ar.R;

/**
 *类描述： base GPS signal Drawable
 * 
 */
public class GpsSignalDrawable extends BackgroundDrawable {
	private Drawable weakIcon;
	private Drawable normalIcon;
	/**
	 * Read only by getIntrinsicHeight, so a change matters once the layout asks for the size
	 * again.
	 */
	private boolean landscape;
	private GpsSignalViewer.ESatelliteStatus status;
	private int satelliteCount;

	public GpsSignalDrawable() {
		Resources resources = GlobalUtil.getResources();
		normalIcon = resources
				.getDrawable(R.drawable.electron_gps_normal);
		weakIcon = resources.getDrawable(
				R.drawable.electron_gps_weak);
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public void setStatus(GpsSignalViewer.ESatelliteStatus status) {
		this.status = status;
	}

	public void setSatelliteCount(int satelliteCount) {
		this.satelliteCount = satelliteCount;
	}

	/**
	 * Declaring itself stateful makes the view pass state changes here. onStateChange then always
	 * redraws and reports a change.
	 */
	@Override
	public boolean isStateful() {
		return true;
	}
	@Override
	protected boolean onStateChange(int[] state) {
		invalidateSelf();
		return true;
	}
	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect rect = getBounds();

		// The branch uses the status read from the controller at draw time.
		StarMapController.GpsConnectStatus status = StarMapController.InstanceHolder.INSTANCE.getGpsStatus();
		if (status!=StarMapController.GpsConnectStatus.GPS_CLOSE&&status!=StarMapController.GpsConnectStatus.GPS_OPEN) {
			// 显示卫星数
			TextPaint paint = new TextPaint();
			paint.setAntiAlias(true);
			paint.setTextSize(LayoutUtils.sp2px(14f));
			paint.setColor(LayoutUtils.getColorById(com.ellaza.navipreview.R.color.BC36));
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// The text is placed from the bounds width, not from rect.right, 10 dp in from it. For
			// example, width 300 px, 10 dp equal to 20 px and the text "8" measuring 16 px give x
			// = 264. Counts with more digits are measured as one digit, so they extend further
			// right.
			int x = rect.width() - LayoutUtils.dp2px(10f) - (int) paint.measureText("8");
			// Adding the absolute font top puts the baseline so that the glyph tops sit about 10
			// dp below the bounds top.
			int y = rect.top + LayoutUtils.dp2px(10f) + (int) Math.abs(metrics.top);
			canvas.drawText(GpsInfoController.InstanceHolder.INSTANCE.getSatelliteNumber() + "", x, y, paint);

			// The icon sits 25 dp in from the width, left of the count, and uses its intrinsic
			// size.
			x = rect.width() - LayoutUtils.dp2px(25f) - normalIcon.getIntrinsicWidth();
			y = rect.top + LayoutUtils.dp2px(10f);
			Rect r = new Rect(x, y, x + normalIcon.getIntrinsicWidth(), y + normalIcon.getIntrinsicHeight());
			normalIcon.setBounds(r);
			normalIcon.draw(canvas);

		} else {
			// 信号弱提示
			TextPaint paint = new TextPaint();
			paint.setAntiAlias(true);
			paint.setTextSize(LayoutUtils.sp2px(12f));
			paint.setColor(LayoutUtils.getColorById(com.ellaza.navipreview.R.color.BC31));
			Paint.FontMetrics metrics = paint.getFontMetrics();
			 // Weak state uses a smaller font and a different colour than the count.
			 int x = rect.width() - LayoutUtils.dp2px(10f) - (int) paint.measureText("弱");
			int y;
			// The screen orientation, not the landscape field, sets the vertical offsets here. The
			// text uses 18.5 dp in landscape and 12 dp in portrait.
			if(PageOrientation.isScreenLandscape()){
				y = rect.top + LayoutUtils.dp2px(18.5f) + (int) Math.abs(metrics.top);
			}else{
				y = rect.top + LayoutUtils.dp2px(12f) + (int) Math.abs(metrics.top);
			}
			canvas.drawText("弱", x, y, paint);

			x = rect.width() - LayoutUtils.dp2px(25f) - weakIcon.getIntrinsicWidth();
			if(PageOrientation.isScreenLandscape()){
				y = rect.top + LayoutUtils.dp2px(18f);
			}else{
				y = rect.top + LayoutUtils.dp2px(12f);
			}
			Rect r = new Rect(x, y, x + weakIcon.getIntrinsicWidth(), y + weakIcon.getIntrinsicHeight());
			weakIcon.setBounds(r);
			weakIcon.draw(canvas);

		}

	}

	@Override
	public int getIntrinsicWidth() {
		return LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.star_map_gps_icon_width);
	}

	@Override
	public int getIntrinsicHeight() {
		// Portrait and landscape heights come from separate dimension resources.
		return landscape ? LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.star_map_gps_icon_height_land):
			LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.star_map_gps_icon_height);
	}

}
