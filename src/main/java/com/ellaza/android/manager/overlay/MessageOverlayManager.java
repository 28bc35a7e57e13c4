package com.ellaza.android.manager.overlay;

import java.util.ArrayList;
import java.util.List;

/** Message bubbles along the navigation route; update shows the current ones, clear removes them. */
public class MessageOverlayManager {
	private static final MessageOverlayManager INSTANCE = new MessageOverlayManager();
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public static MessageOverlayManager getInstance() {
		return INSTANCE;
	}

	public void update() {
		for (OverlayItem item : items) {
			if (!OverlayManager.getInstance().containsMark(item)) {
				OverlayManager.getInstance().addMark(item);
			}
		}
	}

	public void clear() {
		for (OverlayItem item : items) {
			OverlayManager.getInstance().removeMark(item);
		}
		items.clear();
	}
}
