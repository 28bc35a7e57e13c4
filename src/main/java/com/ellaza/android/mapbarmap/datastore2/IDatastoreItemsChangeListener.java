package com.ellaza.android.mapbarmap.datastore2;

/** What DatastoreEngine reports about its items. */
public interface IDatastoreItemsChangeListener {
	void onDatastoreListInit(boolean initSuccess);

	void onDatastoreItemProgressUpdated(String itemId);

	void onDatastoreDownloadingListStructUpdated(String itemId);

	void onDatastoreDownloadingListStatusUpdate(String itemId);

	void onDatastoreItemInstallFinished(String itemId);

	void onDatastoreItemDeleteFinished(String itemId);
}
