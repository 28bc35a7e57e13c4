package com.ellaza.android.mapbarmap.view;

import com.ellaza.android.mapbarmap.util.listener.Listener;

/** A view that tells listeners when a layout is requested and when it has been laid out. */
public interface ViewInterface {
	void addLayoutListener(Listener.SimpleListener<LayoutEvent> l);
}
