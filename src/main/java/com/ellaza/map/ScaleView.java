/*
 * Draws a map scale bar with a distance label, optionally with a second imperial bar and label
 * beneath it. updateScale turns a zoom level into an index into label and length tables, chosen by
 * the navigation data generation. It converts the length in metres to pixels from the renderer's
 * map scale and the screen density, then posts a redraw. onDraw places the bar in the corner set
 * by setDrawPos. setMapView must be called before updateScale does anything, and the context must
 * be an Activity.
 */
package com.ellaza.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.ellaza.mapdal.ResourceManager;
import com.ellaza.mapdal.WorldManager;

public class ScaleView extends View {

	private static final float Miles2TwoKm = 0.805f;

	private static final float TwoFt2Meter = 0.6096f;

	private static final float In2Cm = 2.54f;

	public static class Align {
		static final int center = 0;
		static final int right = 1;
		static final int left = 2;
	}

	public static class Pos {
		public static final int leftTop = 0;
		public static final int leftBottom = 1;
		public static final int rightTop = 2;
		public static final int rightBottom = 3;
	}

	// 公制的比例尺
	private static final String[] SCALE_DESCS = { "500km", "250km", "100km",
			"50km", "25km", "10km", "5km", "2.5km", "1km", "500m", "250m",
			"100m", "50m", "25m", "10m", "5m", "1m", "0.5m" };

	// 英制的比例尺
	private static final String[] SCALE_DESCS_INCH = { "250mi", "125mi",
			"50mi", "25mi", "12.5mi", "5mi", "2.5mi", "1mi", "0.5mi", "1000ft",
			"500ft", "200ft", "100ft", "50ft", "20ft", "10ft", "2ft", "1ft" };

	/**
	 * Lengths in metres that updateScale turns into the bar width. They are index-aligned with
	 * SCALE_DESCS and SCALE_DESCS_INCH, and all three tables have 18 entries.
	 */
	private static final int[] SCALE_VALUE = { 1000000, 500000, 200000, 100000,
			50000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10,
			5, 2 };

	// 第3代导航数据使用的比例尺
	private static final String[] SCALE_DESCS_N = { "1000km", "500km", "200km",
			"100km", "50km", "25km", "20km", "10km", "5km", "2km", "1km",
			"500m", "200m", "100m", "50m", "20m", "10m", "5m", "2m", "1m" };

	/**
	 * Generation-3 lengths in metres, used when getNaviDataGeneration returns 3. Its 20 entries
	 * are index-aligned with SCALE_DESCS_N and SCALE_DESCS_INCH_N.
	 */
	private static final int[] SCALE_VALUE_N = { 1000000, 500000, 200000,
			100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 200,
			100, 50, 20, 10, 5, 2, 1 };

	/**
	 * Imperial labels for generation 3, index-aligned with SCALE_DESCS_N: each is the length of
	 * the imperial bar that updateScale's width ratio gives at that level.
	 */
	private static final String[] SCALE_DESCS_INCH_N = { "500mi", "250mi",
			"100mi", "50mi", "25mi", "12.5mi", "10mi", "4mi", "2.5mi", "4000ft",
			"2000ft", "1000ft", "400ft", "200ft", "100ft", "40ft", "20ft", "10ft",
			"4ft", "2ft" };

	private MapView mMapView = null;

	private Paint mPaint = null;

	private NinePatch mNinePatch = null;

	private Context mContext = null;

	// 绘制的位置
	private int mDrawPos = 0;

	/**
	 * Metric bar length in pixels. updateScale replaces it only with computed widths under 400, so
	 * a wider result keeps the previous length.
	 */
	private int mScaleWidth = 2;

	private int mScaleHeight = 12;

	// 英制比例尺宽度
	private int mScaleWidthInch = 2;

	private int mTextColor = Color.BLACK;

	private String mText = null;

	// 英制字符串
	private String mTextInch = null;

	// 字体大小
	private int mTextSize = 22;

	// 分隔
	private int mScaleSpace = 3;

	private int mScaleBorderColor = Color.BLACK;

	private int mScaleColor = Color.BLACK;

	// 对齐方式
	private int mTextAlign = 0;

	// 是否支持英制
	private boolean mIsInchEnable = false;

	private MapRenderer mMapRenderer = null;

	private Vector2DF mZoomLevelRange = null;

	public ScaleView(Context context) {
		super(context);
		setWillNotDraw(false);
		init(context);
		mContext = context;
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		init(context);
		mContext = context;
	}

	private void init(Context context) {
		mPaint = new Paint();
	}

	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}

	public void setScaleBorderColor(int color) {
		mScaleBorderColor = color;
	}

	public void setScaleColor(int color) {
		mScaleColor = color;
	}

	public void setTextAlign(int align) {
		mTextAlign = align;
	}

	public void enableInchScale(boolean enable) {
		mIsInchEnable = enable;
	}

	/**
	 * 设置比例尺资源图片
	 * 
	 * 
	 * @param resId
	 */
	public void setScaleResource(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(
				ResourceManager.getResources(), resId);
		// Once this is set, onDraw stretches the nine-patch over the bar rectangle instead of
		// drawing the frame, and draws no imperial ticks.
		mNinePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		invalidate();
	}

	/**
	 * 更新比例尺
	 * 
	 * @param scale
	 */
	public void updateScale(float scale) {
		if (mMapView == null) {
			return;
		}
		// The level is clamped to 0 through the last index of the tables for the data generation.
		if (scale < 0) {
			scale = 0;
		}
		int maxIndex = (WorldManager.getInstance().getNaviDataGeneration() != 3 ? SCALE_DESCS.length
				: SCALE_DESCS_N.length) - 1;
		if (scale > maxIndex) {
			scale = maxIndex;
		}

		// Fetched once and kept. getScaleDesc, getScaleDescInch and getScale read it, so it must
		// be set before they run.
		if (mMapRenderer == null) {
			mMapRenderer = mMapView.getMapRenderer();
		}

		// Rounds up, so a fractional zoom level picks the next, shorter entry: 6.2 gives index 7.
		int iLevel = (int) Math.ceil(scale);
		mText = getScaleDesc(iLevel);
		mTextInch = getScaleDescInch(iLevel);

		// Throws ClassCastException unless the context given to the constructor is an Activity.
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// 计算比例尺长度
		float scaleWidth = (float) getScale(iLevel) / mMapRenderer.getTraditionalMapScale()
				* 100 * (dm.densityDpi / In2Cm);

		// The float cast makes the division fractional. Metres divided by the map scale give
		// on-screen metres, times 100 give centimetres, and times dpi/2.54 give pixels. For 1000 m
		// at map scale 50000 on a 254 dpi screen: 1000/50000*100*100 = 200 px.
		if (scaleWidth < 400)
			mScaleWidth = (int) scaleWidth;
		// Imperial width is scaled from the metric width according to the pair of labels at
		// iLevel: level 7 pairs "1mi" with "2.5km" (0.644), levels 0 to 8 otherwise pair miles
		// with twice as many km.
		if (iLevel == 7) {
			// For a 200 px metric bar this gives (int) 128.8 = 128 px. The branches below give 161
			// px for the other levels up to 8 and 121 px from level 9 on.
			mScaleWidthInch = (int) (mScaleWidth * Miles2TwoKm * 0.8);
		} else if (iLevel < 9) {
			// 英里
			mScaleWidthInch = (int) (mScaleWidth * Miles2TwoKm);
		} else {
			mScaleWidthInch = (int) (mScaleWidth * TwoFt2Meter);
		}

		postInvalidate();
	}

	public void updateScaleTextColor(int scaleTextColor) {
		mTextColor = scaleTextColor;
		invalidate();
	}

	/**
	 * Picks the label from SCALE_DESCS_N when the data generation is 3 and from SCALE_DESCS
	 * otherwise. The index must already be clamped to that table's range.
	 */
	private String getScaleDesc(int index) {
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		int generation = WorldManager.getInstance().getNaviDataGeneration();
		String ret = "";
		if (generation != 3) {
			ret = SCALE_DESCS[index];
		} else {
			ret = SCALE_DESCS_N[index];
		}

		return ret;
	}

	private String getScaleDescInch(int index) {
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		int generation = WorldManager.getInstance().getNaviDataGeneration();
		String ret = "";
		if (generation != 3) {
			ret = SCALE_DESCS_INCH[index];
		} else {
			ret = SCALE_DESCS_INCH_N[index];
		}

		return ret;
	}

	public void setDrawPos(int drawPos) {
		mDrawPos = drawPos;
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Routes the resource to the bar image instead of the view background, so this call never
		// sets the background.
		setScaleResource(resid);
	}

	private int getScale(int index) {
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		int generation = WorldManager.getInstance().getNaviDataGeneration();
		int ret = 0;
		if (generation != 3) {
			ret = SCALE_VALUE[index];
		} else {
			ret = SCALE_VALUE_N[index];
		}

		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private Rect mClipRect = new Rect();
	private Rect mScaleRect = new Rect();
	private Rect mScaleLineRect = new Rect();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText != null) {
			mPaint.setAntiAlias(true);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			canvas.getClipBounds(mClipRect);
			int nViewHeight = canvas.getHeight();
			int nViewWidth = canvas.getWidth();

			int left, right, top, bottom;
			// Bar rectangle for each corner, with a 2 px margin; the top positions leave mTextSize
			// + mScaleSpace above the bar for the label. With the defaults and a 100 px bar,
			// leftTop gives (2, 27, 102, 39). An unknown position gives an empty rectangle at the
			// origin.
			switch (mDrawPos) {
			case Pos.leftTop:
				left = 2;
				top = 2 + mTextSize + mScaleSpace;
				right = 2 + mScaleWidth;
				bottom = 2 + mTextSize + mScaleSpace + mScaleHeight;
				break;
			case Pos.leftBottom:
				left = 2;
				top = nViewHeight - (2 + mScaleHeight);
				right = 2 + mScaleWidth;
				bottom = nViewHeight;
				break;
			case Pos.rightTop:
				left = nViewWidth - 2 - mScaleWidth;
				top = 2 + mTextSize + mScaleSpace;
				right = nViewWidth - 2;
				bottom = 2 + mTextSize + mScaleSpace + mScaleHeight;
				break;
			case Pos.rightBottom:
				left = nViewWidth - 2 - mScaleWidth;
				top = nViewHeight - (2 + mScaleHeight);
				right = nViewWidth - 2;
				bottom = nViewHeight - 2;
				break;
			default:
				left = top = right = bottom = 0;
				break;
			}
			mScaleRect.set(left, top, right, bottom);
			int x = (mScaleRect.left + mScaleRect.right) / 2;
			int y = mScaleRect.top - mScaleSpace;
			if (mTextAlign == 0) {
				mPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(mText, x, y, mPaint);
				if (mIsInchEnable) {
					// Centre of the imperial bar, which shares the left edge but spans
					// mScaleWidthInch. For 100 and 80 px bars at left 2: (2 + 102 - 20) / 2 = 42.
					int lx = (mScaleRect.left + mScaleRect.right + (mScaleWidthInch - mScaleWidth)) / 2;
					// The baseline sits below the bar by the bar's own height plus 18: 39 * 2 - 27
					// + 18 = 69 in the leftTop example.
					canvas.drawText(mTextInch, lx, mScaleRect.bottom * 2 - mScaleRect.top + 18, mPaint);
				}
			} else if (mTextAlign == 2) {
				mPaint.setTextAlign(Paint.Align.LEFT);
				// Left and right alignment use a fixed baseline of mTextSize + 8 from the view
				// top, whatever the draw position.
				canvas.drawText(mText, mScaleRect.left + 20, mTextSize + 8, mPaint);
				if (mIsInchEnable) {
					canvas.drawText(mTextInch, mScaleRect.left + 20, mScaleRect.bottom * 2 - mScaleRect.top + 18,
						mPaint);
				}
			} else {
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(mText, mScaleRect.right - 20, mTextSize + 8, mPaint);
				if (mIsInchEnable) {
					// Shifted by the width difference, so the imperial label ends as far from the
					// imperial bar's right end as the metric label does from the metric bar's.
					canvas.drawText(mTextInch, mScaleRect.right - 20 + (mScaleWidthInch - mScaleWidth),
						mScaleRect.bottom * 2 - mScaleRect.top + 18,
						mPaint);
				}
			}
			if (mNinePatch != null) {
				mNinePatch.draw(canvas, mScaleRect);
			} else {
				// A zero radius removes any shadow layer from the shared paint.
				mPaint.setShadowLayer(0, 0, 0, 0xFFFFFFFF);
				mPaint.setColor(mScaleBorderColor);
				drawScale(canvas, mScaleRect, 3 + 2);
				if (mIsInchEnable) {
					// 计量单位变化
					mScaleLineRect.set(mScaleRect.left, mScaleRect.bottom, mScaleRect.right + (mScaleWidthInch - mScaleWidth), mScaleRect.bottom * 2 - mScaleRect.top - 5);
					// The tick rectangle starts at the metric bar's bottom, spans the imperial
					// width and is 5 px shorter than the bar height: (2, 39, 82, 46) in the
					// example.
					drawScaleDef(canvas, mScaleLineRect, 8, 3 + 2);
				}
			}
		}
	}

	/**
	 * Draws an open frame on the left, right and bottom sides. The first DIFFERENCE clip leaves
	 * border-wide bands, which are painted in the border colour. Because clipRect intersects with
	 * the current clip, the second, 1 px wider cut narrows these to bands inset by 1 px, which are
	 * filled with mScaleColor. Each side ends up as a 1 px outline around a 3 px core when border
	 * is 5.
	 */
	private void drawScale(Canvas c, Rect r, float border) {
		Rect inner = new Rect((int) (r.left + border), r.top,
				(int) (r.right - border), (int) (r.bottom - border));
		c.clipRect(inner, Region.Op.DIFFERENCE);
		c.drawRect(r, mPaint);
		inner = new Rect(inner.left - 1, inner.top, inner.right + 1,
				inner.bottom + 1);
		Rect center = new Rect(r.left + 1, r.top + 1, r.right - 1,
				r.bottom - 1);
		c.clipRect(inner, Region.Op.DIFFERENCE);
		mPaint.setColor(mScaleColor);
		c.drawRect(center, mPaint);
	}

	private PointF mPoint1 = new PointF();
	private PointF mPoint2 = new PointF();
	private PointF mPoint3 = new PointF();
	private PointF mPoint4 = new PointF();

	/**
	 * Draws only two vertical ticks, with no line joining them. The right tick is moved in by half
	 * the stroke so the stroke stays inside r, and both ticks run border/2 past defHeight.
	 */
	private void drawScaleDef(Canvas c, Rect r, int defHeight, float border) {

		mPoint1.set(r.left, r.top);
		mPoint2.set(r.left, r.top + defHeight);
		mPoint3.set(r.right - border / 2.0f, r.top + defHeight);
		mPoint4.set(r.right - border / 2.0f, r.top);

		mPaint.setStrokeWidth((int) border);

		// 绘制左边的齿
		c.drawLine(mPoint1.x, mPoint1.y, mPoint2.x, mPoint2.y + border / 2.0f,
				mPaint);
		// 绘制右边的齿
		c.drawLine(mPoint3.x, mPoint3.y + border / 2.0f, mPoint4.x, mPoint4.y,
				mPaint);
	}

}
