/*
 * A mark event tied to an OverlayItem. With the no-argument constructor private, instances can
 * only be built by copying a MarkEventInfo.
 */
package com.ellaza.android.listener;

import com.ellaza.android.manager.overlay.OverlayItem;

public class OverlayEventInfo extends MarkEventInfo {

	private OverlayEventInfo() {
		super();
	}
	
	public OverlayEventInfo(MarkEventInfo info, OverlayItem overlay) {
		super(info);
		this.overlay = overlay;
	}

	private OverlayItem overlay;

	public OverlayItem getOverlay() {
		return overlay;
	}

}
