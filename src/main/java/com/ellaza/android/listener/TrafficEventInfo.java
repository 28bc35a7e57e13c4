/*
 * An event payload carrying one Poi for a traffic event, typed by POIEventType like PoiEventInfo.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.Poi;

public class TrafficEventInfo extends BaseEventInfo<POIEventType> {

	private Poi poi;

	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}
	
	@Override
	public String toString() {
		return "TrafficEventInfo{" +
				"poi=" + poi +
				'}';
	}
}
