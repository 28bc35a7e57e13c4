/*
 * An event payload for a map point, with a handled flag that stays false until setHandled is
 * called.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class MapPointEventInfo extends BaseEventInfo {

	private Point point;
	private boolean handled;

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public boolean isHandled() {
		return handled;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}
}
