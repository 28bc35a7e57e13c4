package com.ellaza.android.intermediate.map;

/** Phases of a camera change: the first event, the ones in between, and the end. */
public enum MapScheduleEventType {
	START, ING, END
}
