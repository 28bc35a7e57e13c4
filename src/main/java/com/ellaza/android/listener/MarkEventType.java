package com.ellaza.android.listener;

/** What happened to a map mark. */
public enum MarkEventType {
	CLICK, SELECT, DESELECT
}
