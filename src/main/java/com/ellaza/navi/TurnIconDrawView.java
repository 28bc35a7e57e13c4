/*
 * Draws a vector navigation turn icon from a model whose type selects a junction arrow (1) or a
 * roundabout arrow (2), and whose toDirection picks one of 16 headings 22.5 degrees apart.
 * updateTurnIconModel stores the model and fills shared geometry fields from the square size found
 * in onMeasure. onDraw then paints gray side roads, a white approach line, a curve, a short exit
 * line and a triangular head. Junction left turns are computed as the mirrored right turn and
 * flipped across the width on each draw, while roundabout points are fixed when the model is set.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TurnIconDrawView extends View {

	private static final String TAG = "[TurnIconDrawView]";
	private Context mContext;
	private Paint mLinePaint;
	private Paint mArcPaint;
	private Paint mOtherRoadPaint;
	private Paint mTrianglePaint;
	private float mSweepAngle;
	private float mNormalCircleArcCenterX;
	private float mNormalCircleArcCenterY;
	private float mNormalCircleArcRadius;
	/**
	 * Point where the white approach line meets the curve; for roundabouts mBaseY is moved to the
	 * bottom of the ring.
	 */
	private float mBaseX;
	private float mBaseY;

	private float mFirstLineHeight;
	private float mMainRoadIconWidth;
	private boolean mIsTurnRight;
	private float mRootHeight;
	private float mRootWidth;
	/**
	 * True for directions 1 to 3 and 13 to 15, whose headings point back below horizontal; such
	 * turns start higher and get a longer approach line.
	 */
	private boolean mIsBigAngleTurn;
	private float mSecondLineEndX;
	private float mSecondLineEndY;
	private float mSecondLineStartX;
	private float mSecondLineStartY;
	private float mTriangleLeftX;
	private float mTriangleLeftY;
	private float mTriangleRightX;
	private float mTriangleRightY;
	private float mTriangleTopX;
	private float mTriangleTopY;

	/**
	 * Null until the first update; onMeasure and onDraw do nothing with it while null.
	 */
	private TurnIconModel mTurnIconModel;
	private float mRotaryLinesHeight;
	private float mRotaryMainRoadIconWidth;
	private float mRotaryCenterX;
	private float mRotaryCenterY;
	private float mRotaryRadius;
	private float mRotaryStartAngle;
	private float mRotarySweepAngle;
	private float mRotaryAllExitLineHeight;

	public TurnIconDrawView(Context context) {
		this(context, null);
	}

	public TurnIconDrawView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TurnIconDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initDrawPaint();
	}

	/**
	 * Stroke widths stay unset here and come from setPaintWidth once the icon size is known; the
	 * triangle paint copies the line paint and rounds its corners by 3 dp.
	 */
	public void initDrawPaint() {
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.WHITE);
		mLinePaint.setStyle(Style.FILL);
		mLinePaint.setAntiAlias(true);

		mTrianglePaint = new Paint(mLinePaint);
		mTrianglePaint.setPathEffect(new CornerPathEffect(dp2Px(3)));

		mArcPaint = new Paint();
		mArcPaint.setColor(Color.WHITE);
		mArcPaint.setStyle(Style.STROKE);
		mArcPaint.setAntiAlias(true);

		mOtherRoadPaint = new Paint();
		mOtherRoadPaint.setColor(Color.GRAY);
		mOtherRoadPaint.setStyle(Style.STROKE);
		mOtherRoadPaint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Geometry is laid out in a square whose side is the shorter measured edge. Models are
		// laid out from this size, so a stored model is laid out again after measuring.
		mRootWidth = mRootHeight = Math.min(getMeasuredWidth(),
				getMeasuredHeight());
		if (mTurnIconModel != null) {
			updateTurnIconModel(mTurnIconModel);
		}
	}

	/**
	 * Side roads use two thirds of the main stroke, e.g. width 12 gives 8.
	 */
	private void setPaintWidth(float width) {
		mLinePaint.setStrokeWidth(width);
		mArcPaint.setStrokeWidth(width);
		mOtherRoadPaint.setStrokeWidth(width * 2 / 3f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTurnIconModel != null) {
			// A model type other than 1 or 2 draws nothing.
			if (mTurnIconModel.type == 1) {
				if (mIsTurnRight) {
					drawTurnRightIcon(canvas);
				} else {
					drawTurnLeftIcon(canvas);
				}
			} else if (mTurnIconModel.type == 2) {
				drawRotaryIcon(canvas);
			}
		}
	}

	/**
	 * Rounds to the nearest pixel, e.g. density 1.5 and 3 dp gives 4.5 + 0.5 = 5 px.
	 */
	private int dp2Px(int dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void drawTurnRightIcon(Canvas canvas) {
		// Must run before drawAllRouteExits, which branches side roads from the second line start
		// set here.
		calculateEverPoint();
		drawAllRouteExits(canvas);
		float lineEndY;
		// Sharp turns put the base at a third of the height instead of half, so adding a sixth
		// brings the line end to the same y as normal turns: h/3 + h/6 = h/2.
		if (mIsBigAngleTurn) {
			lineEndY = mBaseY + mFirstLineHeight + mRootHeight / 6;
		} else {
			lineEndY = mBaseY + mFirstLineHeight;
		}
		// 第一条直线
		canvas.drawLine(mBaseX, mBaseY - 2, mBaseX, lineEndY, mLinePaint);
		// 直接箭头用角度
		float startAngle;
		float sweepAngle;

		// The oval is centred at mBaseX + radius, so angle 180 is its leftmost point, the base;
		// the arc sweeps clockwise (up, then right) through the turn angle plus 5 degrees, e.g.
		// direction 12 sweeps 95.
		startAngle = 180;
		sweepAngle = mSweepAngle + 5;

		// 正常箭头
		drawArc(canvas, 
				startAngle, sweepAngle,
				mBaseX, mBaseY - mNormalCircleArcRadius, 
				mBaseX + mNormalCircleArcRadius * 2, 
				mBaseY - mNormalCircleArcRadius + mNormalCircleArcRadius * 2);

		// 第二条直线
		drawSecondLine(canvas);

		// 三角形箭头
		drawTriangle(canvas);
	}

	/**@brief  绘制左拐*/

	private void drawTurnLeftIcon(Canvas canvas) {
		calculateEverPoint();
		drawAllRouteExits(canvas);
		float lineEndY;
		if (mIsBigAngleTurn) {
			lineEndY = mBaseY + mFirstLineHeight + mRootHeight / 6;
		} else {
			lineEndY = mBaseY + mFirstLineHeight;
		}
		// 第一条直线
		canvas.drawLine(mBaseX, mBaseY - 2, mBaseX, lineEndY, mLinePaint);
		// 直接箭头用角度
		float startAngle;
		float sweepAngle;
		// Here the oval is centred at mBaseX - radius, so angle 0 is the base; for most turns the
		// arc starts 5 degrees early and ends exactly at the base, while the U-turn (direction 0)
		// starts at -180 and runs 5 degrees past it.
		startAngle = mTurnIconModel.toDirection == 0 ? -mSweepAngle
				: -mSweepAngle - 5;
		sweepAngle = mSweepAngle + 5;
		drawArc(canvas, startAngle, sweepAngle, mBaseX - mNormalCircleArcRadius
				* 2, mBaseY - mNormalCircleArcRadius, mBaseX, mBaseY
				+ mNormalCircleArcRadius);

		// 第二条直线
		drawSecondLine(canvas);

		// 三角形箭头
		drawTriangle(canvas);
	}

	private void drawRotaryIcon(Canvas canvas) {
		// Side roads and the gray ring go down first so the white arrow covers them; the approach
		// line starts half a stroke above the ring bottom so it joins the arc.
		drawAllRotaryExits(canvas);
		// 第一条直线
		canvas.drawLine(mBaseX, mBaseY - mRotaryMainRoadIconWidth / 2, mBaseX,
				mBaseY + mRotaryLinesHeight, mLinePaint);
		// 环形箭头
		// 直接箭头用角度
		canvas.drawArc(new RectF(mBaseX - mRotaryRadius, mBaseY - mRotaryRadius
				* 2, mBaseX + mRotaryRadius, mBaseY), mRotaryStartAngle - 0.5f,
				mRotarySweepAngle + 2, false, mArcPaint);

		// 第二条直线
		drawSecondLine(canvas);

		// 三角形箭头
		drawTriangle(canvas);
	}

	/**
	 * The model must be non-null; a type other than 1 or 2 is stored but no geometry is computed.
	 * Both update methods call invalidate.
	 */
	public void updateTurnIconModel(TurnIconModel turnIconModel) {
		mTurnIconModel = turnIconModel;
		if (turnIconModel.type == 2) {
			updateRotaryModel();
		} else if (turnIconModel.type == 1) {
			updateJunctionModel();
		}
	}

	private void updateRotaryModel() {
		// 第一条线高度
		mFirstLineHeight = mRootWidth * 4 / 9;
		// 设置画笔宽度
		mRotaryMainRoadIconWidth = mRootWidth / 10f;
		setPaintWidth(mRotaryMainRoadIconWidth);
		int toDirection = mTurnIconModel.toDirection;
		// Heading h maps to canvas angle h * 22.5 - 270, where 0 points right and angles grow
		// clockwise: 8 gives -90 (up), 12 gives 0 (right), 4 gives -180 (left), 0 gives 90 (down).
		float startAngle = toDirection * 22.5f;
		// 角度转为偏移角度
		startAngle = startAngle - 270;
		mRotaryRadius = mRootWidth / 5f;
		float offset1 = (mRootHeight * 2 / 3f - mRotaryRadius);
		float offset2 = (mRootHeight * 3 / 4f - mRotaryRadius);
		// Exits straight left or right (4, 12) shift the ring a twelfth of the width toward the
		// other side, and 5 to 11 drop it to 3/4 height; e.g. with size 90 the radius is 18 and
		// the centre y is 42 or 49.5.
		if (toDirection >= 4 && toDirection <= 12) {
			if (toDirection == 4) {
				mBaseX = mRootWidth / 2f + mRootWidth / 12f;
				mBaseY = offset1;
			} else if (toDirection >= 5 && toDirection <= 11) {
				mBaseX = mRootWidth / 2f;
				mBaseY = offset2;
			} else if (toDirection == 12) {
				mBaseX = mRootWidth / 2f - mRootWidth / 12f;
				mBaseY = offset1;
			}
		} else {
			mBaseX = mRootWidth / 2;
			mBaseY = offset1;
		}
		mRotaryCenterX = mBaseX;
		mRotaryCenterY = mBaseY;
		// The ring centre keeps the unshifted point; the base moves down one radius to the ring
		// bottom, where the approach line joins.
		mBaseY += mRotaryRadius;

		mRotaryLinesHeight = mFirstLineHeight * 1 / 2f;
		// 岔路高度
		mRotaryAllExitLineHeight = mRotaryLinesHeight * 3f / 4f;
		// 第二条线高度
		float lineHeight = mFirstLineHeight / 3;
		// 计算第二条线的起点和终点
		mSecondLineStartX = (float) (mRotaryCenterX + mRotaryRadius
				* Math.cos(Math.toRadians(startAngle)));
		mSecondLineStartY = (float) (mRotaryCenterY + mRotaryRadius
				* Math.sin(Math.toRadians(startAngle)));
		mSecondLineEndX = (float) (mSecondLineStartX + lineHeight
				* Math.cos(Math.toRadians(startAngle)));
		mSecondLineEndY = (float) (mSecondLineStartY + lineHeight
				* Math.sin(Math.toRadians(startAngle)));
		// Triangle corners come from the end point before calculateOffsetPoint moves it, so the
		// order of these two calls shapes the head.
		calculateTrianglePoint(startAngle, mRotaryMainRoadIconWidth * 3,
				mRotaryMainRoadIconWidth * 2);
		// The arc runs clockwise from the exit angle to 90, the ring bottom, e.g. direction 4
		// starts at -180 and sweeps 270, and direction 12 starts at 0 and sweeps 90.
		mRotaryStartAngle = toDirection * 22.5f - 270;
		mRotarySweepAngle = 360 / 4 - mRotaryStartAngle;
		calculateOffsetPoint(toDirection * 22.5f);
		invalidate();
	}

	/**
	 * Pulls the second line start half a stroke back toward the ring centre and pushes the end a
	 * quarter stroke forward along the exit heading; angle - 270 recovers the canvas heading.
	 */
	private void calculateOffsetPoint(float angle) {
		// 偏移一半的宽度
		mSecondLineStartX = (float) (mSecondLineStartX - (mRotaryMainRoadIconWidth / 2 * Math
				.cos(Math.toRadians(angle - 270))));
		mSecondLineStartY = (float) (mSecondLineStartY - (mRotaryMainRoadIconWidth / 2 * Math
				.sin(Math.toRadians(angle - 270))));
		// 偏移4分之一的宽度
		mSecondLineEndX = (float) (mSecondLineEndX + (mRotaryMainRoadIconWidth / 4 * Math
				.cos(Math.toRadians(angle - 270))));
		mSecondLineEndY = (float) (mSecondLineEndY + (mRotaryMainRoadIconWidth / 4 * Math
				.sin(Math.toRadians(angle - 270))));
	}

	private void updateJunctionModel() {
		// 第一条线高度
		mFirstLineHeight = mRootWidth * 4 / 9;
		// 设置画笔宽度
		mMainRoadIconWidth = mRootWidth / 8f;
		setPaintWidth(mMainRoadIconWidth);
		int toDirection = mTurnIconModel.toDirection;
		float startAngle = toDirection * 22.5f;
		float circleArcRadius = mMainRoadIconWidth / 4;
		// Directions 8 to 15 are computed directly, while 0 to 7 are computed as their right-hand
		// mirror and flipped in calculateEverPoint.
		mIsTurnRight = toDirection >= 8;

		mIsBigAngleTurn = (toDirection == 1 || toDirection == 2
				|| toDirection == 3 || toDirection == 13 || toDirection == 14 || toDirection == 15);
		// Near-straight directions 7, 8, 9 stay centred; other turns put the base at a third of
		// the width (right) or two thirds (left) to leave room for the curve.
		if (toDirection == 7 || toDirection == 8 || toDirection == 9) {
			mBaseX = mRootWidth / 2f;
			mBaseY = mRootHeight / 2f;
		} else {
			if (mIsTurnRight) {
				mBaseX = mRootWidth / 3f;
				mBaseY = mIsBigAngleTurn ? mRootHeight / 3f : mRootHeight / 2f;
			} else {
				mBaseX = mRootWidth * 2 / 3f;
				mBaseY = mIsBigAngleTurn ? mRootHeight / 3f : mRootHeight / 2f;
			}
		}
		// Turn angle away from straight ahead: direction 12 gives 90, 8 gives 0, 0 gives 180.
		mSweepAngle = Math.abs(180 - startAngle);
		// Arc radius is a quarter stroke for sharp turns, zero straight ahead, 1.5 strokes for the
		// U-turn and one stroke otherwise.
		if (toDirection > 12 || (toDirection < 4 && toDirection != 0)) {
			mNormalCircleArcRadius = circleArcRadius;
		} else {
			if (toDirection == 8) {
				mNormalCircleArcRadius = 0;
			} else if (toDirection == 0) {
				mNormalCircleArcRadius = mMainRoadIconWidth + mMainRoadIconWidth
						/ 2;
			} else {
				mNormalCircleArcRadius = mMainRoadIconWidth;
			}
		}
		if (toDirection == 7 || toDirection == 8 || toDirection == 9) {
			mNormalCircleArcCenterX = mBaseX + mNormalCircleArcRadius;
		} else {
			// Turn centres use the right-turn frame; for left turns w/3 + r mirrors to 2w/3 - r,
			// which is mBaseX - r, the centre of the left arc.
			mNormalCircleArcCenterX = mRootWidth / 3f + mNormalCircleArcRadius;
		}
		mNormalCircleArcCenterY = mBaseY;
		invalidate();
	}

	/**
	 * Mirrors across the vertical centre line, e.g. x 30 in width 90 becomes 60.
	 */
	private float calculateSymmetryPoint(float x) {
		return mRootWidth - x;
	}

	private void calculateEverPoint() {
		float lineHeight;
		float startAngle;
		int toDirection = mTurnIconModel.toDirection;
		if (toDirection == 0) {
			lineHeight = 0;
		} else {
			lineHeight = mFirstLineHeight / 2;
		}
		int angleIndex;
		// A left direction d uses 16 - d, e.g. 4 becomes 12, its right-hand mirror.
		if (toDirection < 8) {
			angleIndex = (16 - toDirection);
		} else {
			angleIndex = toDirection;
		}
		startAngle = angleIndex * 22.5f;
		// 角度转为偏移角度
		startAngle = (startAngle - 270);

		// 计算第二条线的起点和终点

		mSecondLineStartX = (float) (mNormalCircleArcCenterX + mNormalCircleArcRadius
				* Math.sin(Math.toRadians(startAngle)));
		// The start lies on the arc circle at angle startAngle - 90 from the centre, where the
		// curve's tangent matches the exit heading; direction 12 gives the top of the circle.
		mSecondLineStartY = (float) (mNormalCircleArcCenterY - mNormalCircleArcRadius
				* Math.cos(Math.toRadians(startAngle)));
		mSecondLineEndX = (float) (mSecondLineStartX + lineHeight
				* Math.cos(Math.toRadians(startAngle)));
		mSecondLineEndY = (float) (mSecondLineStartY + lineHeight
				* Math.sin(Math.toRadians(startAngle)));
		calculateTrianglePoint(startAngle, mMainRoadIconWidth * 3,
				mMainRoadIconWidth * 2);

		if (!mIsTurnRight) {
			mSecondLineStartX = calculateSymmetryPoint(mSecondLineStartX);
			mSecondLineEndX = calculateSymmetryPoint(mSecondLineEndX);
			mTriangleLeftX = calculateSymmetryPoint(mTriangleLeftX);
			mTriangleRightX = calculateSymmetryPoint(mTriangleRightX);
			mTriangleTopX = calculateSymmetryPoint(mTriangleTopX);
		}
		// Straight ahead has no arc, so the exit line is lengthened 2 px at each end.
		if (mTurnIconModel.toDirection == 8) {
			mSecondLineStartY += 2;
			mSecondLineEndY -= 2;
		}
	}

	/**
	 * Base corners sit half of bottomWidth either side of the line end, perpendicular to the
	 * heading, and the tip sits height ahead of it.
	 */
	private void calculateTrianglePoint(float startAngle, float bottomWidth,
			float height) {
		mTriangleLeftX = (float) (mSecondLineEndX + (bottomWidth / 2 * Math
				.sin(Math.toRadians(startAngle))));
		mTriangleLeftY = (float) (mSecondLineEndY - (bottomWidth / 2 * Math
				.cos(Math.toRadians(startAngle))));

		mTriangleRightX = (float) (mSecondLineEndX - (bottomWidth / 2 * Math
				.sin(Math.toRadians(startAngle))));
		mTriangleRightY = (float) (mSecondLineEndY + (bottomWidth / 2 * Math
				.cos(Math.toRadians(startAngle))));

		mTriangleTopX = (float) (mSecondLineEndX + height
				* Math.cos(Math.toRadians(startAngle)));
		mTriangleTopY = (float) (mSecondLineEndY + height
				* Math.sin(Math.toRadians(startAngle)));

		// 三角形底边两点沿箭头方向回退，路口与环岛回退量不同
		float offsetJunction;
		// These pull-backs are raw pixels, not scaled by density.
		if (mTurnIconModel.type == 1) {
			offsetJunction = 8;
		} else {
			offsetJunction = 4;
		}
		mTriangleLeftX = (float) (mTriangleLeftX - offsetJunction
				* Math.cos(Math.toRadians(startAngle)));
		mTriangleLeftY = (float) (mTriangleLeftY - offsetJunction
				* Math.sin(Math.toRadians(startAngle)));

		mTriangleRightX = (float) (mTriangleRightX - offsetJunction
				* Math.cos(Math.toRadians(startAngle)));
		mTriangleRightY = (float) (mTriangleRightY - offsetJunction
				* Math.sin(Math.toRadians(startAngle)));
	}

	private void drawArc(Canvas canvas, float startAngle, float sweepAngle,
			float left, float top, float right, float bottom) {
		canvas.drawArc(new RectF(left, top, right, bottom), startAngle,
				sweepAngle, false, mArcPaint);
	}

	private void drawSecondLine(Canvas canvas) {
		float startAngle;
		int toDirection = mTurnIconModel.toDirection;
		startAngle = toDirection * 22.5f;
		// 角度转为偏移角度
		startAngle = startAngle - 270;
		float endY;
		float endX;

		float drawArrow = 1f;
		endX = (float) (mSecondLineEndX + drawArrow
				* Math.cos(Math.toRadians(startAngle)));
		endY = (float) (mSecondLineEndY + drawArrow
				* Math.sin(Math.toRadians(startAngle)));
		canvas.drawLine(mSecondLineStartX, mSecondLineStartY, endX, endY,
				mLinePaint);
	}

	/**
	 * The path passes through the line end between the two pulled-back corners, so the head has a
	 * notched base.
	 */
	private void drawTriangle(Canvas canvas) {
		Path triPath = new Path();
		triPath.moveTo(mTriangleTopX, mTriangleTopY);
		triPath.lineTo(mTriangleLeftX, mTriangleLeftY);
		triPath.lineTo(mSecondLineEndX, mSecondLineEndY);
		triPath.lineTo(mTriangleRightX, mTriangleRightY);
		triPath.lineTo(mTriangleTopX, mTriangleTopY);
		triPath.close();
		canvas.drawPath(triPath, mTrianglePaint);
	}

	private void drawAllRouteExits(Canvas canvas) {
		float offsetX = Math.abs(mSecondLineStartX - mBaseX);
		float lineLength = mFirstLineHeight * 3f / 4f;

		float startX;
		float startY;

		// For directions 4 to 12 and the U-turn, side roads branch where the curve leaves the
		// approach line; direction 12 has tan(0) = 0, so they start at the second line's y. Sharp
		// turns branch from the base.
		if ((mTurnIconModel.toDirection <= 12 && mTurnIconModel.toDirection >= 4)
				|| mTurnIconModel.toDirection == 0) {
			startX = mBaseX;
			startY = (float) (mSecondLineStartY - offsetX
					* Math.tan(Math.toRadians(mSweepAngle - 90)));
		} else {
			startX = mBaseX;
			startY = mBaseY;
		}
		byte[] allExits = mTurnIconModel.allExits;
		for (int i = 0; i < allExits.length; i++) {
			// The chosen exit is skipped; an empty array draws no side roads.
			if (allExits[i] != mTurnIconModel.toDirection) {
				float angle = allExits[i] * 22.5f;
				// cos(270 - a) equals cos(a - 270), so side roads follow the same heading
				// convention as the arrow.
				float endX = (float) (startX + lineLength
						* Math.cos(Math.toRadians(-angle + 270)));
				float endY = (float) (startY + lineLength
						* Math.sin(Math.toRadians(angle - 270)));
				canvas.drawLine(startX, startY, endX, endY, mOtherRoadPaint);
			}
		}
	}

	private void drawAllRotaryExits(Canvas canvas) {
		float startX;
		float startY;
		float angle;
		byte[] allExits = mTurnIconModel.allExits;
		for (int i = 0; i < allExits.length; i++) {
			if (allExits[i] != mTurnIconModel.toDirection) {
				angle = allExits[i] * 22.5f;
				// 岔路起点位于环岛圆周上
				startX = (float) (mRotaryCenterX + mRotaryRadius
						* Math.cos(Math.toRadians(-angle + 270)));
				// Each side road starts on the ring at its heading and runs outward three quarters
				// of the approach line's length.
				startY = (float) (mRotaryCenterY + mRotaryRadius
						* Math.sin(Math.toRadians(angle - 270)));
				float endX = (float) (startX + mRotaryAllExitLineHeight
						* Math.cos(Math.toRadians(-angle + 270)));
				float endY = (float) (startY + mRotaryAllExitLineHeight
						* Math.sin(Math.toRadians(angle - 270)));
				canvas.drawLine(startX, startY, endX, endY, mOtherRoadPaint);
			}
		}
		canvas.drawArc(new RectF(mBaseX - mRotaryRadius, mBaseY - mRotaryRadius
				* 2, mBaseX + mRotaryRadius, mBaseY), 0, 360, false,
				mOtherRoadPaint);
	}
}
