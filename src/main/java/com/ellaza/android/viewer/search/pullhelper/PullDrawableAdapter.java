/*
 * Head drawable whose pull state callback does nothing, so subclasses only need to implement
 * drawing and can override the callback if needed.
 */
package com.ellaza.android.viewer.search.pullhelper;

import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.HeadDrawable;
import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.PullState;

public abstract class PullDrawableAdapter extends HeadDrawable {
	@Override
	public void onPullStateChanged(PullState state) {

	}
}
