package com.ellaza.android.util.service;

import java.io.Serializable;

/**
 * What a service or web page shows: its title, its address and whether the map-ad check box is
 * offered. Handed to ServicePage and WebPage in their bundles.
 */
public class ActivityConfigurationContent implements Serializable {
	private String activityTitle;
	private String pageUrl;
	private boolean mapAdCheckBoxShow;

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public boolean isMapAdCheckBoxShow() {
		return mapAdCheckBoxShow;
	}

	public void setMapAdCheckBoxShow(boolean mapAdCheckBoxShow) {
		this.mapAdCheckBoxShow = mapAdCheckBoxShow;
	}
}
