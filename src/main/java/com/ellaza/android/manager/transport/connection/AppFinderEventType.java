package com.ellaza.android.manager.transport.connection;

/** events of a ConnectionFinder; SUB_EVENT carries a finder's own event */
public enum AppFinderEventType {
	CHECK, CONNECTED, EXIST, NONE, SUB_EVENT
}
