/*
 * Tracks in a set the marks this layer added to OverlayManager, so it only adds or removes marks
 * it knows about and clear removes only its own.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.manager.overlay.OverlayItem;
import com.ellaza.android.manager.overlay.OverlayManager;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 只管理自己添加的mark
 */

public class PoiMarkLayer {
	private OverlayManager overlayManager;
	private HashSet<OverlayItem> marks;

	public PoiMarkLayer() {
		overlayManager = OverlayManager.getInstance();
		marks = new HashSet<OverlayItem>();
	}

	public int size() {
		return marks.size();
	}

	public boolean add(OverlayItem item) {
		// The set decides: an item already held, by equals and hashCode, is not added to the map
		// again and false is returned.
		if (marks.add(item)) {
			overlayManager.addMark(item);
			return true;
		} else {
			return false;
		}
	}

	public boolean remove(OverlayItem item) {
		if (marks.remove(item)) {
			overlayManager.removeMark(item);
			return true;
		} else {
			return false;
		}
	}

	protected void clear() {
		Iterator<OverlayItem> iterator = marks.iterator();
		while (iterator.hasNext()) {
			overlayManager.removeMark(iterator.next());
			// Removed through the iterator so the set can be changed while it is walked.
			iterator.remove();
		}
	}

}
