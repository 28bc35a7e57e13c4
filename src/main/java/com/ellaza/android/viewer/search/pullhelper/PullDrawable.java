/*
 * Abstract drawable built on SimpleDrawable whose subclasses must react to each pull state they
 * are given.
 */
package com.ellaza.android.viewer.search.pullhelper;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.PullState;

public abstract class PullDrawable extends SimpleDrawable {
	public abstract void onPullStateChanged(PullState state);
}
