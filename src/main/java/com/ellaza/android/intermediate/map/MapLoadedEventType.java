package com.ellaza.android.intermediate.map;

/** Map data events: the offline map was (re)loaded. */
public enum MapLoadedEventType {
	LOADED
}
