package com.ellaza.android.viewer.search.scrollhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/***
 * 支持onScrollChanged 的ScrollView
 * 
 */
public class ChangeListenerScrollView extends ScrollView {

	/**
	 * 将一个滚动监听器应用到ChangeListenerScrollView上
	 * 
	 * @param listener
	 */
	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		// Only one listener is held. Setting another replaces it, and null stops notifications.
		this.listener = listener;
	}

	private OnScrollChangeListener listener = null;

	/**
	 * 当content的位置改变时调用
	 * 
	 * @param l
	 *            Current horizontal scroll origin.
	 * @param t
	 *            Current vertical scroll origin.
	 * @param oldl
	 *            Previous horizontal scroll origin.
	 * @param oldt
	 *            Previous vertical scroll origin.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The ScrollView's own handling runs before the listener is told. With no listener set,
		// the call ends here.
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null)
			listener.onScrollChanged(l, t, oldl, oldt);
	}

	public ChangeListenerScrollView(Context context) {
		super(context);
	}

	public ChangeListenerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangeListenerScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Receives the same four values as onScrollChanged: the new and previous horizontal and
	 * vertical scroll origins, in pixels.
	 */
	public interface OnScrollChangeListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
