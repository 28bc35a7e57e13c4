/*
 * Carries one guidance prompt as an event payload: action text, road name and distance.
 * guidanceIndex is a public field with no accessor and is left out of toString.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class GuidanceTextInfo extends BaseEventInfo {
	/**
	 * The text fields start as empty strings rather than null.
	 */
	public String action = "";
	public String roadName = "";
	public int distance;
	public int guidanceIndex;
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getRoadName() {
		return roadName;
	}
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	@Override
	public String toString() {
		return "GuidanceTextGeneratorInfo{" +
				"action='" + action + '\'' +
				", roadName='" + roadName + '\'' +
				", distance=" + distance +
				'}';
	}
}
