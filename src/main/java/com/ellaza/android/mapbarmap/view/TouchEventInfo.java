package com.ellaza.android.mapbarmap.view;

import android.view.MotionEvent;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/** A touch event that a MyFrameLayout dispatched; the layout reuses one instance. */
public class TouchEventInfo extends BaseEventInfo<TouchEventType> {
	private MotionEvent motionEvent;

	public MotionEvent getMotionEvent() {
		return motionEvent;
	}

	public void setMotionEvent(MotionEvent motionEvent) {
		this.motionEvent = motionEvent;
	}
}
