/*
 * Full-screen calibration overlay that first shows a guide image and hides it on the first touch.
 * After that, the user drags a cross indicator, with lines across the whole view through its
 * centre, inside a fixed region, and can drag a horizontal line position, lineY, in the lower part
 * of the view. onMeasure must run before any touch or draw, because it creates crossBounds and
 * lays out the region, text rows and done button. onTouchEvent handles the done button itself and
 * passes other touches to a GestureDetector, whose onDown and onScroll move the cross or the line.
 * Releasing the button reports the cross, the view size and lineY to the CompleteListener and
 * stores lineY in the settings.
 */
package com.ellaza.enavi.ar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.preferences.SettingPreferencesConfig;

final class CalibrationView extends View {
	
	/**
	 * The guide drawable's own visible flag is used as the mode switch: while it is set, the guide
	 * is drawn and touches only dismiss it.
	 */
	private Drawable guideDrawable = getResources().
			getDrawable(R.drawable.calibbtation_guide);
	private Drawable indicatorDrawable = getResources().
			getDrawable(R.drawable.settings_horizon_indicator);
	private Drawable buttonNormalDrawable = getResources().
			getDrawable(R.drawable.calibrationview_btn_n);
	private Drawable buttonPressedDrawable = getResources().
			getDrawable(R.drawable.calibrationview_btn_p);
	
	// distinguish dragging actions between the cross indicator and the line
	private boolean draggingCross;
	private boolean draggingLine;
	// bounds of the done button and drag range of the cross indicator, set in onMeasure()
	private Rect buttonBounds = new Rect();
	private Rect dragBounds = new Rect();
	
	private String lineText = "对准当前车道中心线";
	private String crossText = "对准天地交界线";
	private String doneText = "完成";
	/**
	 * Offset added to crossY so that crossText is centred vertically on the horizontal cross line.
	 * For example, top -30 and bottom 8 give a height of 38 and an offset of |30 - 19| = 11.
	 */
	private float textBaselineOffset;
	private int textWidth;
	/**
	 * One baseline per character of lineText, so drawPosText lays that string out as a vertical
	 * column, one glyph per row.
	 */
	private float[] textYs = new float[lineText.length()];
	/**
	 * Baseline of the last row; when the cross reaches up to this height, onDraw moves the column
	 * below the indicator.
	 */
	private int textBottomY;
	/**
	 * Half the sum of the title font's top and bottom, usually negative, so subtracting it from
	 * the button centre centres doneText vertically.
	 */
	private int doneTextOffset;
	
	private Paint linePaint;
	private Paint titlePaint;
	private Paint textPaint;
	private Paint.FontMetrics fontMetrics;
	
	private Rect crossBounds;
	private int crossX;
	private int crossY;
	private int lineY;
	private boolean buttonPressed = false;
	
	/**
	 * Starts at -1, which is not a visibility constant, so the first setVisibility call always
	 * goes through and notifies the listener.
	 */
	private int currentVisibility = -1;
	
	private VisibilityListener visibilityListener;
	private ChangeListener changeListener;
	private CompleteListener completeListener;
	
	private GestureDetector gestureDetector;
	
	public CalibrationView(Context context) {
		super(context);
		initPaints(context);
		// A stored value of 0 is replaced by 85% of the measured height in onMeasure.
		lineY = SettingPreferencesConfig.CALIBRATION_LINE_Y.get();
	}
	
	public CalibrationView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
		lineY = SettingPreferencesConfig.CALIBRATION_LINE_Y.get();
	}
	
	public CalibrationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints(context);
		lineY = SettingPreferencesConfig.CALIBRATION_LINE_Y.get();
	}
	
	private void initPaints(Context context) {
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.seekbar_textcolor_light));
		linePaint.setStyle(Paint.Style.FILL);//设置画笔模式为填充
		linePaint.setStrokeWidth(3f);//设置画笔宽度为3px
		linePaint.setAntiAlias(true);
		
		titlePaint = new Paint();
		titlePaint.setColor(getResources().getColor(R.color.seekbar_textcolor_light));
		titlePaint.setStyle(Paint.Style.FILL);//设置画笔模式为填充
		titlePaint.setStrokeWidth(3f);//设置画笔宽度为3px
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tittle_text_size));
		titlePaint.setTextAlign(Paint.Align.CENTER);
		
		
		textPaint = new Paint();
		textPaint.setColor(getResources().getColor(R.color.color_white));
		textPaint.setStyle(Paint.Style.FILL);//设置画笔模式为填充
		textPaint.setStrokeWidth(3f);//设置画笔宽度为3px
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_item_textsize));
		
		fontMetrics = textPaint.getFontMetrics();
		float height = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom);
		// |top| minus half of (|top| + |bottom|) is the distance from the baseline to the middle
		// of the text box.
		textBaselineOffset = Math.abs(Math.abs(fontMetrics.top) - height / 2);
		
		GestureDetector.OnGestureListener onGestureListener =
				new GestureDetector.SimpleOnGestureListener() {
					
					@Override
					public boolean onDown(MotionEvent e) {
						System.out.println("onscroll--onTouchEvent--" + guideDrawable.isVisible());
						if (guideDrawable.isVisible()) {
							guideDrawable.setVisible(false, false);
							invalidate();
						} else {
							int x = (int) e.getX();
							int y = (int) e.getY();
							// crossBounds is only created in onMeasure, so this needs a measure
							// pass first.
							if (crossBounds.contains(x, y)) {
								// dragging cross
								draggingCross = true;
							} else {
								// dragging line
								if (e.getY() < lineY + 40 && e.getY() > lineY - 40 ) {
									draggingLine = true;
								}
							}
						}
						return true;
					}
					
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						if (draggingCross) {
							// distanceX is the previous x minus the current x, so subtracting it
							// follows the finger: crossX 500 and a 12 px move to the right give
							// distanceX -12 and a new x of 512.
							int newCrossX = (int) (0 - distanceX + crossX);
							int newCrossY = (int) (0 - distanceY + crossY);
							int width = indicatorDrawable.getIntrinsicWidth();
							int height = indicatorDrawable.getIntrinsicHeight();
							int left = newCrossX - width / 2;
							int top = newCrossY - height / 2;
							int right = newCrossX + width / 2;
							int bottom = newCrossY + height / 2;
							
							// Each clamp moves the opposite edge too, so the indicator keeps its
							// size; the right edge is limited to dragBounds.right minus one
							// indicator width.
							if (left < dragBounds.left) {
								left = dragBounds.left;
								right = left + width;
							} else if (right > dragBounds.right - width) {
								right = dragBounds.right - width;
								left = right - width;
							}
							
							if (top < dragBounds.top) {
								top = dragBounds.top;
								bottom = top + height;
							} else if (bottom > dragBounds.bottom) {
								top = dragBounds.bottom - height;
								bottom = dragBounds.bottom;
							}
							
							crossBounds.set(left, top, right, bottom);
							// The centre is taken from the clamped box, so the next scroll step
							// starts from where the indicator actually is.
							crossX = crossBounds.centerX();
							crossY = crossBounds.centerY();
							if (changeListener != null) {
								changeListener.onChange(crossX, crossY);
							}
							invalidate();
						} else if (draggingLine) {
							// Keeps lineY between 70% of the height and the bottom; past the
							// bottom it is set to 2 px above it. With a height of 1000, 650
							// becomes 700 and 1010 becomes 998.
							lineY = (int) (0 - distanceY + lineY);
							if (lineY < getMeasuredHeight() * 0.7) {
								lineY = (int) (getMeasuredHeight() * 0.7);
							} else if (lineY > getMeasuredHeight()) {
								lineY = getMeasuredHeight() - 2;
							}
							invalidate();
						}
						return true;
					}
				};
		gestureDetector = new GestureDetector(context, onGestureListener);
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Repeated calls with the same value do nothing, so the listener only hears real changes.
		if (currentVisibility != visibility) {
			currentVisibility = visibility;
			super.setVisibility(visibility);
			if (visibilityListener != null) {
				visibilityListener.onVisibilityChanged(visibility);
			}
			System.out.println("calibration=visible==" + visibility);
		}
	}
	
	public void applyVisibility(int visibility) {
		setVisibility(visibility);
	}
	
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	
	public void setCompleteListener(CompleteListener completeListener) {
		this.completeListener = completeListener;
	}
	
	public void setVisibilityListener(VisibilityListener visibilityListener) {
		this.visibilityListener = visibilityListener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (guideDrawable.isVisible()) {
			guideDrawable.setBounds(0, 0, getWidth(), getHeight());
			guideDrawable.draw(canvas);
		}
		
		if (!guideDrawable.isVisible()) {
			//draw drag line
			canvas.drawLine(crossX, 0, crossX, getHeight(), linePaint);
			canvas.drawLine(0, crossY, getWidth(), crossY, linePaint);
			
			// draw cross indicator drawable
			indicatorDrawable.setBounds(crossBounds);
			indicatorDrawable.draw(canvas);
			
			// Interleaved x,y pairs, one pair per character. x stays 10 px to the right of the
			// vertical line. y is the row baseline plus 10, shifted down by crossBounds.bottom
			// when the indicator's top is at or above textBottomY, so the column does not run
			// through the indicator.
			float[] textPos = new float[textYs.length * 2];
			for (int i = 0; i < textPos.length; i++) {
				if (i % 2 == 0) {
					textPos[i] = crossX + 10;
				} else {
					if (crossBounds.top <= textBottomY) {
						textPos[i] = textYs[i / 2] + 10 + crossBounds.bottom;
					} else {
						textPos[i] = textYs[i / 2] + 10;
					}
				}
			}
			canvas.drawPosText(lineText, textPos, textPaint);
			
			// crossText normally sits 20 px from the right edge; if the indicator reaches that
			// spot, the text moves to 10 px left of the indicator.
			int x = getWidth() - textWidth - 20;
			if (crossBounds.right >= x) {
				x = crossBounds.left - textWidth - 10;
			}
			canvas.drawText(crossText, x, crossY + textBaselineOffset, textPaint);
			
			// Same clamp as during a line drag, applied on every draw.
			if (lineY < getMeasuredHeight() * 0.7) {
				lineY = (int) (getMeasuredHeight() * 0.7);
			} else if (lineY > getMeasuredHeight()) {
				lineY = getMeasuredHeight() - 2;
			}
			// draw button
			if (buttonPressed) {
				buttonPressedDrawable.draw(canvas);
				titlePaint.setColor(getResources().getColor(R.color.setting_text_color_p));
			} else {
				titlePaint.setColor(getResources().getColor(R.color.color_white));
				buttonNormalDrawable.draw(canvas);
			}
			canvas.drawText(doneText, buttonBounds.centerX(),
					buttonBounds.centerY() - doneTextOffset, titlePaint);
		}
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//initialize drag range of the cross indicator
		dragBounds.left = getMeasuredWidth() / 3;
		dragBounds.top = getMeasuredHeight() / 10; //it's the top of cross indicator
		dragBounds.bottom = (int) (getMeasuredHeight() * 0.7); //it's the bottom of cross indicator
		dragBounds.right = (int) (getMeasuredWidth() * 0.8);
		
		if (lineY == 0) {
			lineY = (int) (getMeasuredHeight() * 0.85f);
		}
		
		//initialize start point of the cross indicator
		if (!SettingPreferencesConfig.CALIBRATION.get().equals("") && SettingPreferencesConfig.CALIBRATION.get() != null){
			String[] split = SettingPreferencesConfig.CALIBRATION.get().split("X");
			crossX = Integer.valueOf(split[0]);
			crossY = Integer.valueOf(split[1]);
		}else {
			crossX = getMeasuredWidth() / 2; //视图居中
			crossY = getMeasuredHeight() / 2;
		}
		
		crossX = getMeasuredWidth() / 2; //视图居中
		crossY = getMeasuredHeight() / 2;
		
		// find the bounds of the cross indicator according ot crossX and crossY
		int width = indicatorDrawable.getIntrinsicWidth();
		int height = indicatorDrawable.getIntrinsicHeight();
		int left = crossX - width / 2;
		int top = crossY - height / 2;
		int right = crossX + width / 2;
		int bottom = crossY + height / 2;
		// The indicator box is centred on the cross by half the intrinsic size on each side.
		crossBounds = new Rect(left, top, right, bottom);
		indicatorDrawable.setBounds(crossBounds);
		
		Rect tmp = new Rect();
		textPaint.getTextBounds(crossText, 0, crossText.length(), tmp);
		textWidth = tmp.width();
		
		// Row i has its baseline at i * (|ascent| + |descent|) + |ascent|; ascent -28 and descent
		// 7 give 28, 63, 98 and so on.
		for (int i = 0; i < textYs.length; i++) {
			textYs[i] = i * (Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent))
					+ Math.abs(fontMetrics.ascent);
		}
		textBottomY = (int) textYs[textYs.length - 1];
		
		// The button is centred horizontally and ends one button height above the bottom; for a
		// height of 1920 and a 100 px button, it spans y 1720 to 1820.
		int buttonWidth = buttonNormalDrawable.getIntrinsicWidth();
		int buttonHeight = buttonNormalDrawable.getIntrinsicHeight();
		int buttonLeft = (getMeasuredWidth() / 2 - buttonWidth / 2);
		int buttonTop = getMeasuredHeight() - buttonHeight * 2;
		int buttonRight = buttonLeft + buttonWidth;
		int buttonBottom = getMeasuredHeight() - buttonHeight;
		
		buttonBounds.set(buttonLeft, buttonTop, buttonRight, buttonBottom);
		buttonNormalDrawable.setBounds(buttonBounds);
		buttonPressedDrawable.setBounds(buttonBounds);
		doneTextOffset = (int) ((titlePaint.getFontMetrics().top + titlePaint.getFontMetrics().bottom) / 2);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction() is not masked, so multi-touch pointer actions reach neither case and go
		// straight to the gesture detector.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 手指点下
			{
				int x = (int) event.getX();
				int y = (int) event.getY();
				// The button can only be pressed once the guide has been dismissed.
				if (!guideDrawable.isVisible() && buttonBounds.contains(x, y)) {
					buttonPressed = true;
				} else {
					buttonPressed = false;
				}
				invalidate();
			}
			break;
			
			case MotionEvent.ACTION_UP:// 手指离开
			{
				if (buttonPressed) {
					buttonPressed = false;
					// lineY is only saved when a complete listener is set.
					if (completeListener != null) {
						completeListener.onComplete(crossX, crossY, getWidth(), getHeight(),lineY);
						SettingPreferencesConfig.CALIBRATION_LINE_Y.set(lineY);
					}
					invalidate();
				}
				// Ends any drag so that the next onDown chooses a new target.
				draggingCross = false;
				draggingLine = false;
				invalidate();
			}
			break;
		}
		
		// While the button is held, no drag can start. On the release, buttonPressed has already
		// been cleared above, so the detector does get that up event.
		if (!buttonPressed) {
			// 将事件交给计算滑动的类来处理
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
	
	public interface ChangeListener {
		/**
		 * Called on each step of a cross drag with the clamped centre in view pixels.
		 */
		void onChange(int crossX, int crossY);
	}
	
	public interface CompleteListener {
		/**
		 * Called when the done button is released, with the cross centre, the view size and lineY,
		 * all in pixels.
		 */
		void onComplete(int crossX, int crossY, int viewWidth, int viewHeight,int lineY);
	}
	
	public interface VisibilityListener {
		void onVisibilityChanged(int visibility);
	}
}
