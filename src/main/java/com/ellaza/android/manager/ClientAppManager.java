package com.ellaza.android.manager;

import org.json.JSONObject;

/**
 * Keeps what the linked car app last reported about its data (sent with /datastore/local_data_info).
 */
public class ClientAppManager {

	private static final ClientAppManager INSTANCE = new ClientAppManager();

	private volatile JSONObject clientData;

	public static ClientAppManager getInstance() {
		return INSTANCE;
	}

	public void updateClientData(JSONObject data) {
		clientData = data;
	}

	public JSONObject getClientData() {
		return clientData;
	}
}
