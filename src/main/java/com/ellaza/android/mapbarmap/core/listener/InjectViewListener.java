package com.ellaza.android.mapbarmap.core.listener;

/** Binds a viewer's fields and click handlers to its content view, and its sub-viewers to their views. */
public interface InjectViewListener {
	void injectView();

	void injectViewToSubViewer();
}
