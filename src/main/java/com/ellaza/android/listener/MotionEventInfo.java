/*
 * Wraps a single Android MotionEvent so that a touch can pass through the listener system as a
 * BaseEventInfo.
 */
package com.ellaza.android.listener;

import android.view.MotionEvent;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * Description: 触屏事件的信息传递类</br>
 */
public class MotionEventInfo extends BaseEventInfo {
	private MotionEvent event;

	public MotionEvent getMotionEvent() {
		return event;
	}

	public void setMotionEvent(MotionEvent event) {
		this.event = event;
	}
}
