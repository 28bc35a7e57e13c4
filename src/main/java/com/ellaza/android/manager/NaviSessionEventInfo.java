package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/** A raw engine session event: its id (see NaviEngineManager.getEventName) and data. */
public class NaviSessionEventInfo extends BaseEventInfo {
	private int eventId;
	private Object data;

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
