package com.ellaza.android.view.slidingup;

import com.ellaza.android.viewer.bubble.BubbleState;

/** The states of the sliding bubble panel, as the panel reports them. */
public final class SlidingPanelState {
	public static final int HIDDEN = 0, COLLAPSED = 1, ANCHORED = 2, EXPANDED = 3;

	private SlidingPanelState() {
	}

	public static String getName(int state) {
		switch (state) {
		case HIDDEN: return "HIDDEN";
		case COLLAPSED: return "COLLAPSED";
		case ANCHORED: return "ANCHORED";
		case EXPANDED: return "EXPANDED";
		default: return "UNKNOWN(" + state + ")";
		}
	}

	public static BubbleState toBubbleState(int state) {
		switch (state) {
		case COLLAPSED: return BubbleState.COLLAPSED;
		case ANCHORED: return BubbleState.ANCHORED;
		case EXPANDED: return BubbleState.EXPANDED;
		default: return BubbleState.HIDE;
		}
	}
}
