/*
 * A FrameLayout that passes on its framework callbacks. Each dispatched touch goes to touch
 * listeners after the children have seen it. requestLayout and onLayout send REQUEST and ON to
 * layout listeners, and onSizeChanged sends new and old sizes to size listeners. Each measure pass
 * after the first calls the single OnMeasureChangedListener. Every broadcast runs after the
 * matching super call, so listeners see the state the framework has just set.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;

/** 具有触屏信息广播能力的FrameLayout,并默认添加listener的对象直接为View子件 */
public class MyFrameLayout extends FrameLayout implements ViewInterface {

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private WeakGenericListeners<TouchEventInfo> touchListeners = new WeakGenericListeners<TouchEventInfo>();

	/**
	 * One TouchEventInfo is refilled for every event, so a listener that keeps it will see it
	 * change on the next touch.
	 */
	private TouchEventInfo touchEventInfo = new TouchEventInfo();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children handle the event first; listeners are told afterwards and cannot change the
		// returned value.
		boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
		touchEventInfo.setEvent(TouchEventType.DISPATCH);

		touchEventInfo.setMotionEvent(ev);
		touchListeners.conveyEvent(touchEventInfo);

		return dispatchTouchEvent;
	}

	/**
	 * The first measure specs seen, kept only as a marker that a measure pass has happened.
	 */
	private int widthMeasureSpec;
	private int heightMeasureSpec;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.i(LogTag.SYSTEM_ANDROID,
					" -->> measureWidth = " + getMeasuredWidth());
			Log.i(LogTag.SYSTEM_ANDROID,
					" -->> measureHeight = " + getMeasuredHeight());
		}

		// The first pass only stores its specs. Later passes notify the listener, even when the
		// specs are unchanged, as long as both stored specs are non-zero. A zero spec, such as
		// UNSPECIFIED with size 0, makes the next pass store again instead of notifying.
		if (this.widthMeasureSpec != 0 && this.heightMeasureSpec != 0) {
			if (listener != null) {
				listener.onMeasureChanged();
			}
		} else {
			this.widthMeasureSpec = widthMeasureSpec;
			this.heightMeasureSpec = heightMeasureSpec;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.ds(LogTag.SYSTEM_ANDROID, " -->> ");
		}
		conveyEvent(LayoutEvent.ON);

	}

	@Override
	public void requestLayout() {
		super.requestLayout();
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.ds(LogTag.SYSTEM_ANDROID, " -->> ");
		}
		conveyEvent(LayoutEvent.REQUEST);
	}

	private WeakSimpleListeners<LayoutEvent> layoutListeners;

	@Override
	public void addLayoutListener(Listener.SimpleListener<LayoutEvent> l) {
		if (layoutListeners == null) {
			layoutListeners = new WeakSimpleListeners<LayoutEvent>();
		}
		layoutListeners.add(l);
	}

	public void addSizeChangeListener(Listener.GenericListener<LayoutEventInfo> l) {
		if (sizeChangeListeners != null) {
			sizeChangeListeners.add(l);
		}
	}

	private void conveyEvent(LayoutEvent event) {
		if (layoutListeners != null) {
			layoutListeners.conveyEvent(event);
		}
	}

	private WeakGenericListeners<LayoutEventInfo> sizeChangeListeners = new WeakGenericListeners<LayoutEventInfo>();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, "w: " + w + "-h: " + h + "     oldw: "
					+ oldw + "-oldh: " + oldh);
		}
		// LayoutEventInfo takes height before width, and the new size before the old.
		LayoutEventInfo layoutEventInfo = new LayoutEventInfo(h, w, oldh, oldw);
		sizeChangeListeners.conveyEvent(layoutEventInfo);
	}

	public void addTouchListener(Listener.GenericListener<TouchEventInfo> l) {
		touchListeners.add(l);
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.ds(LogTag.SYSTEM_ANDROID, " -->> , this = " + this
					+ ", location = " + location + ", dirty = "
					+ dirty);
		}
		return super.invalidateChildInParent(location, dirty);
	}

	/**
	 * Only one measure listener is kept; each set call replaces it and null removes it.
	 */
	private OnMeasureChangedListener listener;

	public void setOnMeasureChangedListener(OnMeasureChangedListener listener) {
		this.listener = listener;
	}

	public interface OnMeasureChangedListener {
		void onMeasureChanged();
	}

}
