package com.ellaza.android.manager;

/** Phases of one route request to the engine. */
public enum RouteEventType {
	STARTED, COMPLETE, FAILED, CANCELLED
}
