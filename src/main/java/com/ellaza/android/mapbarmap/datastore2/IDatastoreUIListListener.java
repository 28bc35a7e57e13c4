package com.ellaza.android.mapbarmap.datastore2;

/** What a data list screen hears from its datastore manager, on the main thread. */
public interface IDatastoreUIListListener {
	void onDatastoreListInit(boolean initSuccess);

	void onDatastoreDownloadingListStructUpdated(String itemId);

	void onDatastoreDownloadingListStatusUpdate(String itemId);
}
