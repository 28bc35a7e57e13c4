/*
 * A View that reports layout activity to registered listeners: requestLayout sends REQUEST and
 * onLayout sends ON, each after the framework method has run. Measuring goes through its own
 * getDefaultSize, which sizes the view differently from the standard one under AT_MOST.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;

/**
 * view 基类,扩展用于向监听者广播布局事件
 * 
 */
public class BaseView extends View implements ViewInterface {

	private WeakSimpleListeners<LayoutEvent> layoutListeners;

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context) {
		super(context);
	}

	/**
	 * Static, so it hides rather than overrides View.getDefaultSize. Only UNSPECIFIED and EXACTLY
	 * are handled. Under AT_MOST the suggested minimum is kept instead of the offered size, e.g.
	 * minimum 0 with AT_MOST 480 gives 0.
	 */
	public static int getDefaultSize(int size, int measureSpec) {
		int result = size;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize =  MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = size;
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}
	
	@Override
	public void requestLayout() {
		super.requestLayout();
		conveyEvent(LayoutEvent.REQUEST);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (Log.isLoggable(LogTag.DRAW, 2)) {
			Log.d(LogTag.DRAW, " -->> , this = "+ this +", changed = "+ changed +", left = "+ left +", top = "+ top +", right = "+ right +", bottom = "+ bottom);
		}
		super.onLayout(changed, left, top, right, bottom);
		conveyEvent(LayoutEvent.ON);
	}

	@Override
	public void addLayoutListener(Listener.SimpleListener<LayoutEvent> l) {
		// The listener list is created on first registration; until then conveyEvent drops events.
		if (layoutListeners==null) {
			layoutListeners = new WeakSimpleListeners<LayoutEvent>();
		}
		layoutListeners.add(l);
	}
	
	private void conveyEvent(LayoutEvent event) {
		if (layoutListeners!=null) {
			layoutListeners.conveyEvent(event);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The message is built only inside the isLoggable check, so nothing is concatenated when
		// the tag is off.
		if (Log.isLoggable(LogTag.DRAW, 2)) {
			Log.d(LogTag.DRAW, " -->> , this = "+ this);
		}
		super.onDraw(canvas);
	}

}
