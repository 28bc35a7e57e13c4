/*
 * An event payload for star-map changes. It holds a change type, info text, a title, a timestamp
 * and a level, each set and read through plain accessors.
 */
package com.ellaza.android.viewer.starmap;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class StarMapInfo extends BaseEventInfo {
	/**
	 * Integer type codes kept next to the enum below. Nothing here links a code to an enum value.
	 */
	public static final int TYPE_INFO_CHANGE = 1;
	public static final int TYPE_TITLE_CHANGE = 2;
	public enum GPSInfoChangeType{
		STARMAP_INFO_CHANGE,STARMAP_TITLE_CHANGE;
	}
	private GPSInfoChangeType changeType;
	private String info;
	private String title;
	/**
	 * A boxed Long, so it stays null until it is set.
	 */
	private Long timestamp;
	private int level;
	public GPSInfoChangeType getChangeType() {
		return changeType;
	}
	public void setChangeType(GPSInfoChangeType changeType) {
		this.changeType = changeType;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	
}
