package com.ellaza.android.manager.transport;

import com.ellaza.android.aoa.ProtocolUtil;

/**
 * The two data description files that the phone hands to the car (/datastore/local_data_info):
 * the datastore list and the local data list, at the same paths the AOA link uses.
 */
public class SyncDataFiles {

	private static final SyncDataFiles INSTANCE = new SyncDataFiles();

	public static SyncDataFiles getInstance() {
		return INSTANCE;
	}

	public String getDatastoreFile() {
		return ProtocolUtil.buildConfigPath(ProtocolUtil.TYPE_DATASTORE);
	}

	public String getLocalDataFile() {
		return ProtocolUtil.buildConfigPath(ProtocolUtil.TYPE_LOCAL_DATA);
	}
}
