/*
 * Pages a ChangeListenerScrollView and reports its top and bottom edges. The scroll-changed
 * callback reruns dispatchState on every content move, so paging needs no explicit dispatch. The
 * edges are judged from scrollY and the position of the scroll view's last child.
 */
package com.ellaza.android.viewer.search.scrollhelper;

import android.view.View;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class ScrollViewScrollHelper extends PageScrollHelper<ChangeListenerScrollView>{
	
	@Override
	protected ChangeListenerScrollView getView() {
		return getScrollView();
	}

	public ScrollViewScrollHelper(ChangeListenerScrollView scrollView) {
		super(scrollView);
		// This is the ScrollView's only hook for reporting state on scroll position changes,
		// including ones started by pageScroll.
		scrollView.setOnScrollChangeListener(new ChangeListenerScrollView.OnScrollChangeListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				dispatchState();
			}
		});
	}

	protected ChangeListenerScrollView getScrollView() {
		return super.getView();
	}

	@Override
	protected boolean isAtTop() {
		// The logging block reads the last child's FrameLayout params, so it needs at least one
		// child when logging is on.
		ChangeListenerScrollView scrollView = getScrollView();
		if (Log.isLoggable(LogTag.PAGE, 3)) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) scrollView.getChildAt(scrollView.getChildCount() - 1).getLayoutParams();
			Log.i(LogTag.PAGE,"params.bottomMargin>>>>" + p.bottomMargin);
			Log.i(LogTag.PAGE,"params.topMargin>>>>" + p.topMargin);
			Log.i(LogTag.PAGE,"isTop-------------");
			Log.i(LogTag.PAGE,"Height>>>>" + scrollView.getHeight());
			Log.i(LogTag.PAGE,"Top>>>>" + scrollView.getTop());
			Log.i(LogTag.PAGE,"getScrollY>>>>" + scrollView.getScrollY());
			Log.i(LogTag.PAGE,"padding top >>>" + scrollView.getPaddingTop());
			Log.i(LogTag.PAGE,"padding bottom >>>" + scrollView.getPaddingBottom());
		}
		// Only a scroll offset of exactly 0 counts as the top.
		return scrollView.getScrollY() == 0;
	}

	@Override
	protected boolean isAtBottom() {
		ChangeListenerScrollView scrollView = getScrollView();
		// At least one child is required. The cast holds because a ScrollView gives its children
		// FrameLayout params.
		View child = scrollView.getChildAt(scrollView.getChildCount() - 1);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) child.getLayoutParams();
		// Content left below the viewport. Child bottom 2000, height 800, scrollY 1250, padding 30
		// and margin 20 give 2000 - 2050 + 50 = 0, which counts as the bottom.
		int diff = child.getBottom()
				- (scrollView.getHeight() + scrollView.getScrollY())
				+ scrollView.getPaddingBottom() + p.bottomMargin;
		if (Log.isLoggable(LogTag.PAGE, 3)) {
			Log.i(LogTag.PAGE,"isBottom-------------");
			Log.i(LogTag.PAGE,"diff>>>" + diff);
			Log.i(LogTag.PAGE,"params.bottomMargin>>>>" + p.bottomMargin);
			Log.i(LogTag.PAGE,"Height>>>>" + scrollView.getHeight());
			Log.i(LogTag.PAGE,"Bottom>>>>" + scrollView.getBottom());
			Log.i(LogTag.PAGE,"getScrollY>>>>" + scrollView.getScrollY());
			Log.i(LogTag.PAGE,"padding top >>>" + scrollView.getPaddingTop());
			Log.i(LogTag.PAGE,"padding bottom >>>" + scrollView.getPaddingBottom());
		}
		return diff <= 0;
	}

	@Override
	protected void scrollBy(int y) {
		getScrollView().scrollBy(0, y);
	}
	
	@Override
	public void nextPage() {
		// pageScroll moves by the view's own height. The onScrollChanged callback then reports the
		// new state, so there is no dispatchState call here.
		getScrollView().pageScroll(View.FOCUS_DOWN);
	}
	@Override
	public void previousPage() {
		getScrollView().pageScroll(View.FOCUS_UP);
	}
}
