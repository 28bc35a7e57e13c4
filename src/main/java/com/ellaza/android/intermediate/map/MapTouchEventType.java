package com.ellaza.android.intermediate.map;

/** Phases of a touch on the map view. */
public enum MapTouchEventType {
	DOWN, UP
}
