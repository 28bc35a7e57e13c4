package com.ellaza.android.mapbarmap.view;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/** A size change of a MyFrameLayout: new and old height and width. */
public class LayoutEventInfo extends BaseEventInfo<LayoutEvent> {
	private final int h, w, oldh, oldw;

	public LayoutEventInfo(int h, int w, int oldh, int oldw) {
		super(LayoutEvent.ON);
		this.h = h;
		this.w = w;
		this.oldh = oldh;
		this.oldw = oldw;
	}

	public int getH() { return h; }
	public int getW() { return w; }
	public int getOldh() { return oldh; }
	public int getOldw() { return oldw; }
}
