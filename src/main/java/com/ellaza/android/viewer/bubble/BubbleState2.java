package com.ellaza.android.viewer.bubble;

import android.animation.Animator;
import android.view.View;

/**
 * Follows the bubble panel's state (1 collapsed, 2 anchored, 3 expanded) with the title that fits
 * each state.
 */
public interface BubbleState2 {
	Animator showAnimator(int state);

	Animator hideAnimator(int state);

	void onSlide(float progress, float viewVisibleHeight, boolean isSlideUp);

	void onStateSelected(int from, int to);

	void forceState(int state);

	void updateVisibility(int state, boolean force);

	View getTitleView(int state);

	int getItemHeight();
}
