// Stand-in for the native engine's offline data store. It has no server and no data items: a
// refresh answers onDatastoreRefreshedNoNetwork on the main thread.
package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class Datastore {
	public interface EventHandler {
		void onDatastoreRefreshed();
		void onDatastoreRefreshedNoNetwork();
		void onDatastoreRefreshFailed();
		void onDatastoreRefreshCanceled();
		void onDatastoreDataItemQueryFileListSucceeded(String id);
		void onDatastoreDataItemQueryFileListFailed(String id, int error);
		void onDatastoreDownloadingDataItemBegan(String id);
		void onDatastoreDownloadingDataItemProgressUpdated(String id, float progress);
		void onDatastoreDownloadingDataItemCompleted(String id);
		void onDatastoreDownloadingDataItemFailed(String id, int error);
		void onDatastoreInstallDataItemBegan(String id);
		void onDatastoreInstallDataItemProgressUpdated(String id, float progress);
		void onDatastoreInstallDataItemFinished(String id);
		void onDatastoreInstallDataItemFailed(String id, int error);
		void onDataItemStateChanged(String id);
	}
	private String storagePath, name;
	private int serverVersion;
	private DatastoreItem root = new DatastoreItem();
	private ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();

	public Datastore(String storagePath, String name) { this.storagePath = storagePath; this.name = name; }
	public void addEventHandler(EventHandler h) { handlers.add(h); }
	public void setServerVersion(int v) { serverVersion = v; }
	public void setNeedsRefresh() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : new ArrayList<EventHandler>(handlers)) h.onDatastoreRefreshedNoNetwork();
			}
		});
	}
	public DatastoreItem getRoot() { return root; }
	public DataUpdateTask[] getDownloadTaskList() { return new DataUpdateTask[0]; }
	public DatastoreItem getDatastoreItemById(String id) { return null; }
	public DataUpdateTask getDataUpdateTaskWithId(String id) { return null; }
	public DatastoreItem[] filterNodesWithKeyword(String keyword) { return new DatastoreItem[0]; }
	public boolean createUpdateTaskForItem(String id) { return false; }
	public boolean pauseDataItem(String id) { return false; }
	public boolean resumeDataItem(String id) { return false; }
	public void retryDataItem(String id) {}
	public void deleteDataItem(String id) {}
	public void saveLocalDataToJson() {}
	public void release() { handlers.clear(); }
}
