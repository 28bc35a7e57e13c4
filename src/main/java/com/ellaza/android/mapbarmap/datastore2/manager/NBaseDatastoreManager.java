package com.ellaza.android.mapbarmap.datastore2.manager;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.ExtDatastoreItem;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreItemsChangeListener;
import com.ellaza.mapdal.DataUpdateTask;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One data store (a server address and a local storage path) over DatastoreEngine: start() loads its list,
 * the item operations go to the engine, and the engine's reports come back through the listener methods,
 * which subclasses override.
 */
public abstract class NBaseDatastoreManager implements IDatastoreItemsChangeListener {

	protected final String url;
	protected final String storagePath;
	private final DatastoreEngine engine;

	protected NBaseDatastoreManager(String url, String storagePath) {
		this.url = url;
		this.storagePath = storagePath;
		engine = new DatastoreEngine(storagePath, url);
	}

	public void start() {
		engine.init(this);
	}

	public void destory() {
		engine.release();
	}

	public boolean isInited() {
		return engine.isInited();
	}

	public void requestRefresh() {
		engine.requestRefresh();
	}

	public boolean download(String id) {
		return engine.download(id);
	}

	public boolean pause(String id) {
		return engine.pause(id);
	}

	public boolean resume(String id) {
		return engine.resume(id);
	}

	public boolean retry(String id) {
		return engine.retry(id);
	}

	public boolean delete(String id) {
		return engine.deleteItem(id);
	}

	public String[] search(String keyword) {
		return engine.searchItemIds(keyword);
	}

	protected ExtDatastoreItem getExtItem(String id) {
		return engine.getItem(id);
	}

	/** The store's items as the screens show them, in list order; empty before the list is loaded. */
	public ArrayList<LogicDatastoreItem> getLogicItems() {
		ArrayList<LogicDatastoreItem> result = new ArrayList<LogicDatastoreItem>();
		Collection<ExtDatastoreItem> items = engine.getItems();
		if (items != null) {
			for (ExtDatastoreItem item : items) {
				result.add(toLogicItem(item));
			}
		}
		return result;
	}

	public LogicDatastoreItem getLogicItem(String id) {
		ExtDatastoreItem item = engine.getItem(id);
		return item == null ? null : toLogicItem(item);
	}

	protected static LogicDatastoreItem toLogicItem(ExtDatastoreItem ext) {
		LogicDatastoreItem item = new LogicDatastoreItem();
		item.setKey(ext.datastoreItem.id);
		item.setName(ext.datastoreItem.id);
		item.setHierarchy(ext.hierarchy);
		item.setSortIndex(ext.sortIndex);
		item.setChildCount(ext.childCount);
		switch (ext.datastoreItem.state) {
		case 1:
			item.setDownloadType(EnumDownloadType.TYPE_NEED_UPDATE);
			break;
		case 2:
			item.setDownloadType(EnumDownloadType.TYPE_DOWNLOADED);
			break;
		default:
			item.setDownloadType(EnumDownloadType.TYPE_NONE);
			break;
		}
		DataUpdateTask task = ext.dataUpdateTask;
		item.setState(task == null ? EnumDownloadState.FLAG_NONE : toState(task.state));
		if (task != null) {
			item.setDownloadProgress(task.downloadProgress);
			item.setInstallProgress(task.installProgress);
		}
		return item;
	}

	/** Engine task states: 0, 1, 9 waiting; 2 loading; 3 waiting to install; 4 installing; 5, 6 paused; 7 failed; 8 installed; 10 deleting. */
	private static EnumDownloadState toState(int taskState) {
		switch (taskState) {
		case 0:
		case 1:
		case 9:
			return EnumDownloadState.FLAG_WAITING_LOAD;
		case 2:
			return EnumDownloadState.FLAG_LOADING;
		case 3:
			return EnumDownloadState.FLAG_WAITING_APPLY;
		case 4:
			return EnumDownloadState.FLAG_APPLYING;
		case 5:
		case 6:
			return EnumDownloadState.FLAG_PAUSE;
		case 7:
			return EnumDownloadState.FLAG_FAILED;
		case 8:
			return EnumDownloadState.FLAG_WAITING_RENAME;
		default:
			return EnumDownloadState.FLAG_NONE;
		}
	}

	@Override
	public void onDatastoreListInit(boolean initSuccess) {
	}

	@Override
	public void onDatastoreItemProgressUpdated(String itemId) {
	}

	@Override
	public void onDatastoreDownloadingListStructUpdated(String itemId) {
	}

	@Override
	public void onDatastoreDownloadingListStatusUpdate(String itemId) {
	}

	@Override
	public void onDatastoreItemInstallFinished(String itemId) {
	}

	@Override
	public void onDatastoreItemDeleteFinished(String itemId) {
	}
}
