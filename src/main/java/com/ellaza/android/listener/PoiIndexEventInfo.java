/*
 * An event payload typed by POIEventType that carries only an integer index.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class PoiIndexEventInfo extends BaseEventInfo<POIEventType> {

	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
