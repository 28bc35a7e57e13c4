package com.ellaza.android.bean.announce;

import com.ellaza.android.manager.overlay.EventOverlay;

import java.util.List;

/** The traffic events ahead, as the traffic announce service answers them (JSON). */
public class FrontEventsBean {
	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int count;
		private List<Contents> contents;

		public int getCount() {
			return count;
		}

		public List<Contents> getContents() {
			return contents;
		}
	}

	/** One event: its id, type (1 jam ... 8 hail), "lon,lat", description and links. */
	public static class Contents {
		private String eventId;
		private int eventType;
		private String lonlat;
		private String eventDescription;
		private String links;
		private transient EventOverlay eventOverlayManager;

		public String getEventId() {
			return eventId;
		}

		public int getEventType() {
			return eventType;
		}

		public String getLonlat() {
			return lonlat;
		}

		public String getEventDescription() {
			return eventDescription;
		}

		public String getLinks() {
			return links;
		}

		public EventOverlay getEventOverlayManager() {
			return eventOverlayManager;
		}

		public void setEventOverlayManager(EventOverlay overlay) {
			this.eventOverlayManager = overlay;
		}
	}

	@Override
	public String toString() {
		return "FrontEventsBean{code=" + code + ", count=" + (data == null ? 0 : data.count) + "}";
	}
}
