/*
 * Callback that PullStateTracker calls with the new state after each actual state change.
 */
package com.ellaza.android.viewer.search.pullhelper;

import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.PullState;

public interface PullStateObserver {
	void onPullStateChanged(PullState newState);
}
