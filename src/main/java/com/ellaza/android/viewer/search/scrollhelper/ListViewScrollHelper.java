/*
 * Turns list scroll events into page-position notifications for a scrolling list, and pages it by
 * a pixel distance. The base class asks isAtTop and isAtBottom. Both come from canScroll, which
 * reads only the children that are laid out right now. So an empty or not yet laid out list counts
 * as both top and bottom.
 */
package com.ellaza.android.viewer.search.scrollhelper;

import android.widget.AbsListView;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class ListViewScrollHelper extends PageScrollHelper<AbsListView> {
	@Override
	protected AbsListView getView() {
		return getListView();
	}

	public ListViewScrollHelper(AbsListView listView) {
		super(listView);
		// This replaces any scroll listener set on the list before. Every scroll step and every
		// scroll-state change reruns dispatchState.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				dispatchState();
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				dispatchState();
			}
		});
	}

	protected AbsListView getListView() {
		return super.getView();
	}

	@Override
	protected boolean isAtBottom() {
		return !canScroll(DIRECTION_DOWN, getListView());
	}

	@Override
	protected boolean isAtTop() {
		return !canScroll(DIRECTION_UP, getListView());
	}

	/**
	 * The direction sign picks the check, so DIRECTION_DOWN tests the bottom edge. lastPosition is
	 * one past the last visible item. With 20 items, first visible 12 and 8 children, lastPosition
	 * is 20, which is not below 20. Down-scrolling then depends only on whether the last child's
	 * bottom passes the height minus the bottom padding. With no children, both directions return
	 * false.
	 */
	private boolean canScroll(int direction, AbsListView listView) {
		boolean returnValue = false;
		final int childCount = listView.getChildCount();
		final int itemCount = listView.getCount();
		if (childCount != 0) {
			final int firstPosition = listView.getFirstVisiblePosition();
			final int lastPosition = childCount + firstPosition;
			final int listPaddingBottom = listView.getListPaddingBottom();
			final int listPaddingTop = listView.getListPaddingTop();
			if (direction > 0) {
				final int lastBottom = listView.getChildAt(childCount - 1)
						.getBottom();
				if (Log.isLoggable(LogTag.PAGE, 3)) {
					Log.i(LogTag.PAGE, String.format(
							"last pos: %s, child count:%s, last Bottom: %s, listview height:%s, paddingBottom: %s", lastPosition,listView.getChildCount() , lastBottom,listView.getHeight(),listPaddingBottom ));
				}

				// 如果最后item的position小于item的总数，则可以向下滚动
				// 又或者listview的最后一个item的底部大于listview的高度，则可以向下滚动
				if (lastPosition < itemCount || lastBottom > listView.getHeight() - listPaddingBottom) {
					returnValue = true;
				}
			} else {
				final int firstTop = listView.getChildAt(0).getTop();

				// 如果第一个条目的position大于0或者
				// 第一个条目item的top < listview的paddingtop，则可以向上滚动。
				if (firstPosition > 0 || firstTop < listPaddingTop) {
					returnValue = true;
				}
			}
		}
		return returnValue;
	}

	@Override
	protected void scrollBy(int y) {
		// A duration of 0 makes the scroll immediate. invalidateViews then forces the visible rows
		// to redraw.
		getListView().smoothScrollBy(y, 0);
		getListView().invalidateViews();
	}

	
}
