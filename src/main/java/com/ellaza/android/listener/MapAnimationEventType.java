package com.ellaza.android.listener;

/** A map camera animation starting or ending. */
public enum MapAnimationEventType {
	START, END
}
