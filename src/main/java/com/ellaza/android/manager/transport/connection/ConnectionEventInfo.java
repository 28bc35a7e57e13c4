/*
 * Carries one event from a connection finder to its listener: the event type held by
 * BaseEventInfo, plus whichever payload that type uses, such as a single connection, the full list
 * of connections, a check callback or a sub-event value.
 */
package com.ellaza.android.manager.transport.connection;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import java.util.ArrayList;

public class ConnectionEventInfo<SE extends Enum<?>> extends BaseEventInfo<AppFinderEventType> {
	private ConnectionStep connection;

	private ArrayList<ConnectionStep> connections;

	private LinkCallback callback;

	private SE subEvent;

	/**
	 * Leaves the event type unset, so ConnectionFinder calls setEvent on each event it creates
	 * this way.
	 */
	ConnectionEventInfo() {
	}

	public ConnectionEventInfo(SE subEvent) {
		this(AppFinderEventType.SUB_EVENT);
		this.subEvent = subEvent;
	}

	private ConnectionEventInfo(AppFinderEventType event) {
		setEvent(event);
	}

	public ConnectionStep getConnection() {
		return connection;
	}

	void setConnection(ConnectionStep connection) {
		this.connection = connection;
	}

	public ArrayList<ConnectionStep> getConnections() {
		return connections;
	}

	void setConnections(ArrayList<ConnectionStep> connections) {
		this.connections = connections;
	}

	public LinkCallback getCallback() {
		return callback;
	}

	void setCallback(LinkCallback callback) {
		this.callback = callback;
	}

	public SE getSubEvent() {
		return subEvent;
	}

	public void setSubEvent(SE subEvent) {
		this.subEvent = subEvent;
	}
}
