package com.ellaza.android.mapbarmap.core.listener;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** An event receiver bound (weakly) to a viewer; by default it runs once the viewer is ready. */
public abstract class ViewerEventReceiver extends EventReceiver<Object> {

	public ViewerEventReceiver(BaseViewer viewer) {
		super(viewer);
	}

	@Override
	protected boolean isReady(Object source) {
		return source instanceof BaseViewer && isReady((BaseViewer) source);
	}

	protected boolean isReady(BaseViewer viewer) {
		return viewer.isReady();
	}
}
