package com.ellaza.android.viewer.bubble;

/** What the map bubble did: appeared, went away, or settled in one of the panel's heights. */
public enum BubbleState {
	SHOW, HIDE, COLLAPSED, ANCHORED, EXPANDED
}
