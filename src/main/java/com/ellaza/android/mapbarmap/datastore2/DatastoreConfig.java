/*
 * Holds data-store settings, download URLs and fixed ids, and builds the path of the data-store or
 * local-data JSON config file.
 */
package com.ellaza.android.mapbarmap.datastore2;

import com.ellaza.android.util.path.PathProvider;

public class DatastoreConfig {

	public enum JsonType {
		DATA_STORE, LOCAL_DATA
	}

	
	public static int autoUpdateInNetEnv=1;
	
	public static boolean isAllowDownloadInCelluar=false;
	
	/**
	 * Example: rootPath "/x/datastore/" gives root + "userdata/datastore/config/datastore.json".
	 * rootPath must contain "/datastore", otherwise indexOf returns -1 and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getJsonPath(String rootPath, JsonType type) {
		StringBuilder builder = new StringBuilder();
		builder.append(PathProvider.getRootPath()).append("userdata")
				.append(rootPath.substring(rootPath.indexOf("/datastore")))
				.append("config/");

		switch (type) {
		case DATA_STORE:
			builder.append("datastore.json");
			break;
		case LOCAL_DATA:
			builder.append("local_data.json");
			break;
		}
		return builder.toString();
	}
	public static final String DIALECT_DEFAULT = "普通话女";
	public static final String DATA_ID_BASE = "cn";
	public static final String DOWNLOAD_URL = "http://data.example/map/project/nc/v1/datastore/cn/006000000/";
	public static final String NAVI_VOICE_URL = "http://data.example/map/project/nc/v1/datastore/tts_001/";
	
	public static final String FREE_IMEI = "140106-wl-1401020";

	public static final String DATASOTRE_ITEM_ID_CMR = "cn/cmr";
	
	public static final String DOWNLOAD_URL_TOYOTA = "https://resources.example/project/oem/map/oem262avn/datastore/006000000/";
}
