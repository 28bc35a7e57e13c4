package com.ellaza.android.manager.overlay.cursor;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

/** The cross-hair cursor in the map's centre; listeners hear when it moves or hides. */
public class CursorManager {
	private static final CursorManager INSTANCE = new CursorManager();
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
	private boolean shown;

	public static CursorManager getInstance() {
		return INSTANCE;
	}

	public void addListener(Listener.SuccinctListener l) {
		listeners.add(l);
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
		listeners.conveyEvent();
	}
}
