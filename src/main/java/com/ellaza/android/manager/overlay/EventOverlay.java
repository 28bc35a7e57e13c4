package com.ellaza.android.manager.overlay;

import com.ellaza.map.IconOverlay;
import com.ellaza.mapdal.NdsPoint;

/** A traffic event's icon on the map; it appears once its icon is set. */
public class EventOverlay {
	private NdsPoint position;
	private OverlayItem<NdsPoint> item;

	public void setPosition(NdsPoint position) {
		this.position = position;
	}

	public void setIcon(String iconPath) {
		clear();
		final IconOverlay icon = new IconOverlay(iconPath, true);
		item = new OverlayItem<NdsPoint>(position) {
			@Override
			public void createOverlay() {
				setOverlay(icon);
			}
		};
		item.setLayerId(27600);
		OverlayManager.getInstance().addMark(item);
		icon.setPositionNds(position);
	}

	public void clear() {
		if (item != null) {
			OverlayManager.getInstance().removeMark(item);
			item = null;
		}
	}
}
