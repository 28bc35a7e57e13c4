package com.ellaza.android.listener;

/** What happened to a POI on the map. */
public enum POIEventType {
	CLICK
}
