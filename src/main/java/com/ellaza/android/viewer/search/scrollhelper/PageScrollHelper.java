/*
 * Tracks whether a view sits at its top, its bottom, both or neither, and reports that to one
 * PageStateListener. Subclasses give the edge tests and the raw scroll. dispatchState runs after
 * construction, after touch moves, after paging and when a listener is set, plus whatever triggers
 * the subclasses add.
 */
package com.ellaza.android.viewer.search.scrollhelper;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 基于android view 的简单的翻页工具。
 * 
 * 
 */
public abstract class PageScrollHelper<T extends View> {

	protected static final int DIRECTION_DOWN = 1;
	protected static final int DIRECTION_UP = -1;

	private T view;
	/**
	 * The inner listener always returns false, so touches are never consumed and the view keeps
	 * its own scrolling.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		};
	};

	/**
	 * getView here runs the subclass override before the subclass's own fields are set. Overrides
	 * must therefore reach the view only through super.getView. The 200 ms delay gives the first
	 * layout time to run before the edges are measured.
	 */
	public PageScrollHelper(T v) {
		this.view = v;
		this.getView().postDelayed(new Runnable() {
			public void run() {
				dispatchState();
			}
		}, 200);
		// This replaces any touch listener already on the view. Only ACTION_MOVE triggers a state
		// check.
		v.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					dispatchState();
					break;
				}
				return touchListener.onTouch(v, event);
			}
		});
	}

	protected T getView() {
		return view;
	}

	/**
	 * For example, a short list that fits on screen gives top and bottom both true, so onNoScroll
	 * fires. With no listener, the edges are still computed and logged.
	 */
	protected void dispatchState() {
		if (getView() != null) {
			boolean top = isAtTop();
			boolean bottom = isAtBottom();
			if (Log.isLoggable(LogTag.PAGE, 3)) {
				Log.i(LogTag.PAGE, "-------------");
				Log.i(LogTag.PAGE,"\t\tisTop>>>" +  top);
				Log.i(LogTag.PAGE,"\t\tisBottom>>>" +   bottom);
			}
			if (top && bottom) {
				if (listener != null)
					listener.onNoScroll();
			}
			else if (!top && !bottom) {
				if(listener != null)
					listener.onScrollable();
			}
			else if (top) {
				if (listener != null)
					listener.onTopReached();
			} else {
				if (listener != null)
					listener.onBottomReached();
			}
		}
	}

	/**
	 * Pages by the height of the part of the view visible on screen, then reports the new edge
	 * state.
	 */
	public void nextPage() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> 下一页");
		}
		view.getGlobalVisibleRect(visibleRect);
		scrollBy(visibleRect.height());
		dispatchState();
	}

	public void previousPage() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> 上一页");
		}
		view.getGlobalVisibleRect(visibleRect);
		scrollBy( - visibleRect.height());
		dispatchState();
	}

	protected abstract void scrollBy(int y);

	protected abstract boolean isAtBottom();

	protected abstract boolean isAtTop();

	@Retention(RetentionPolicy.SOURCE)
	protected @interface ScrollHelperMarker {
	}

	private void logValue(Object value) {
		Log.d("PageView", "" + value);
	}

	private Rect visibleRect = new Rect();

	/**
	 * Dispatching at once gives a new listener the current state without waiting for a scroll.
	 */
	public void setListener(PageStateListener listener) {
		this.listener = listener;
		dispatchState();
	}

	private PageStateListener listener = null;

	public interface PageStateListener {
		void onTopReached();

		void onBottomReached();

		void onNoScroll();
		
		void onScrollable();

	}
}
