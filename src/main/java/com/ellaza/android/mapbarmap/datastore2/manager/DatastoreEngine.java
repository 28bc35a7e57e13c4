/*
 * Wraps one Datastore, built from a storage path and a name, and keeps a flat cache of its
 * two-level item tree in which each node is paired with its update task. init registers the event
 * handler and requests a refresh. The refresh callbacks then call reloadItems, which reads the
 * root subnodes and the task list, rebuilds the list and the id map through finishInit, and only
 * then notifies the listener. Per-item state callbacks refresh either a wrapper's node and task or
 * only its task, and send install or delete notices on specific state transitions. The download,
 * pause, resume, retry and delete commands check the cached task state before they forward to the
 * Datastore.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import android.text.TextUtils;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;
import com.ellaza.android.mapbarmap.datastore2.ExtDatastoreItem;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreItemsChangeListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 管理bodatastore
 */
class DatastoreEngine {
	/**
	 * Always true, so requestRefresh and release always reach the Datastore.
	 */
	final private boolean enabled = true;

	/**
	 * Receives the list, progress, status and structure notices. Once release clears it, callbacks
	 * still update the cache but notify nobody.
	 */
	private IDatastoreItemsChangeListener listener = null;

	private Datastore datastore = null;

	/**
	 * 当前状态
	 */
	enum EngineState {
		/**
		 * 未初始化，尚未进行加载
		 */
		NONE,
		INITING,
		INITED
	}

	/**
	 * init moves this through NONE, INITING and INITED, and finishInit sets INITED again after
	 * every rebuild. It is volatile, so writes made from event callbacks are seen by isInited.
	 */
	private volatile EngineState state = EngineState.NONE;
	/**
	 * Starts true, so the first item state change takes the full structure-refresh path. download
	 * and pauseItems set it again, and onDataItemStateChanged clears it after a structure refresh.
	 */
	private volatile boolean busy = true;

	private String storagePath = null;
	private String datastoreName;


	/**
	 * 
	 * 构造函数
	 * @param storagePath: 持久化数据存储目录
	 * @param datastoreName: 数据定义
	 */
	protected DatastoreEngine(String storagePath, String datastoreName) {
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, " NDatastoreWrapper ." + datastoreName + " " + this.storagePath);
		}
		this.storagePath = storagePath;
		this.datastoreName = datastoreName;
		// The Datastore exists from here, but events reach this engine only after init registers
		// eventHandler.
		datastore = new Datastore(this.storagePath, this.datastoreName);
	}

	/**
	 * items的初始化大小
	 */
	private static final int INITIAL_CAPACITY = 400;
	/**
	 * Province and city wrappers in sortIndex order, rebuilt by rebuildItemList. It is null until
	 * the first rebuild, so getItems returns null before then.
	 */
	private List<ExtDatastoreItem> items = null;
	/**
	 * The same wrappers keyed by DatastoreItem id. A ConcurrentSkipListMap lets callbacks read it
	 * while it is cleared and refilled without a ConcurrentModificationException.
	 */
	private SortedMap<String, ExtDatastoreItem> itemMap = null;

	/**
	 * 添加到items列表中
	 * @param item
	 */
	private void addItem(final ExtDatastoreItem item) {
		// A duplicate id overwrites the map entry but adds a second entry to the list.
		if (null != items)
			items.add(item);

		if (null != itemMap)
			itemMap.put(item.datastoreItem.id, item);
	}

	/**
	 * 从items中删除
	 * @param item
	 */
	private void removeItem(final ExtDatastoreItem item) {
		// The list removes by equals, and the map removes by the wrapped node's id.
		if (null != this.items)
			items.remove(item);

		if (null != itemMap)
			itemMap.remove(item.datastoreItem.id);
	}

	/**
	 * 回调
	 *
	 */
	private Datastore.EventHandler eventHandler = new Datastore.EventHandler() {

		@Override
		public void onDatastoreRefreshed() {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, "" + Thread.currentThread().getId());
			}
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.d(LogTag.DATA_STORE, " -->> , this = " + this + ", curState " + "onDatastoreRefreshed");
			}
			// A successful refresh forces the tree and the task list to be read again.
			reloadItems(true);
		}

		@Override
		public void onDatastoreRefreshedNoNetwork() {
		}

		@Override
		public void onDatastoreRefreshFailed() {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " ");
			}
			// On failure the cached arrays are kept, unless none were ever loaded. Either way the
			// list is rebuilt and the state becomes INITED.
			reloadItems(false);
		}

		@Override
		public void onDatastoreRefreshCanceled() {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " ");
			}
		}

		@Override
		public void onDatastoreDataItemQueryFileListSucceeded(String itemId) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " " + itemId);
			}
		}

		@Override
		public void onDatastoreDataItemQueryFileListFailed(String itemId, int errCode) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " " + itemId + " " + errCode);
			}
		}

		@Override
		public void onDatastoreDownloadingDataItemBegan(String itemId) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2))
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " " + itemId);
		}

		@Override
		public void onDatastoreDownloadingDataItemProgressUpdated(String itemId, float progress) {
			onDownloadProgress(itemId, progress);
		}

		@Override
		public void onDatastoreDownloadingDataItemCompleted(String itemId) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " " + itemId);
			}
		}

		@Override
		public void onDatastoreDownloadingDataItemFailed(String itemId, int errCode) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " " + itemId + " " + errCode);
			}
		}

		@Override
		public void onDatastoreInstallDataItemBegan(String itemId) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " " + itemId);
			}
		}

		@Override
		public void onDatastoreInstallDataItemProgressUpdated(String itemId, float progress) {
			onInstallProgress(itemId, progress);
		}

		@Override
		public void onDatastoreInstallDataItemFinished(String itemId) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " " + itemId + " "
						+ getDataUpdateTask(itemId));
			}
		}

		@Override
		public void onDatastoreInstallDataItemFailed(String itemId, int errCode) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " " + itemId + " " + errCode);
			}
		}

		@Override
		public void onDataItemStateChanged(String itemId) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()
						+ " onDataItemStateChanged " + itemId + " " + busy + " " + toString() + "|");
			}

			// Ignored until a rebuild has filled the map.
			if (itemMap != null && !itemMap.isEmpty()) {
				ExtDatastoreItem item = itemMap.get(itemId);
				DataUpdateTask task = getDataUpdateTask(itemId);
				// The previous state comes from the cached task and the current state from the
				// Datastore. A missing task counts as 0.
				int preState = item != null && item.dataUpdateTask != null ? item.dataUpdateTask.state : 0;
				int curState = task != null ? task.state : 0;
				if (Log.isLoggable(LogTag.DATA_STORE, 2))
					Log.i(LogTag.DATA_STORE, " StateChange: " + preState + " " + curState + " " + busy);
				// && binds tighter than ||. There is a full refresh when busy, when a task first
				// appears (0 to a nonzero state other than 10), or when the task is gone or back
				// at 0; otherwise only the cached task is swapped. Example: pre 0, cur 3, busy
				// false refreshes the structure; pre 3, cur 4 only updates status.
				if (busy || preState == 0 && curState > 0 && curState != 10 || curState == 0) {
					if (Log.isLoggable(LogTag.DATA_STORE, 2))
						Log.d(LogTag.DATA_STORE, " if----->, this = " + this + ", curState = " + curState + ", preState = " + preState);
					refreshItemStructure(itemId);
					// busy is cleared only here, so one structure refresh uses up the flag set by
					// download or pause.
					busy = false;
				} else {
					if (Log.isLoggable(LogTag.DATA_STORE, 2))
						Log.d(LogTag.DATA_STORE, " else-----> , this = " + this + ", curState = " + curState);
					notifyDownloadStatus(itemId);
				}

				// preState was read before the refresh above replaced the cached task, so this
				// transition check still sees the old value. From 8 to 0, MapManager reloads
				// offline maps before the install notice.
				if (preState == 8 && curState == 0) {
					MapManager.getInstance().reloadOfflineMap();
					notifyInstallFinished(itemId);
				}

				// A transition from 10 to 0 sends the listener's delete-finished notice. This is
				// the only place that notice is sent.
				if (preState == 10 && curState == 0) {
					notifyDeleteFinished(itemId);
				}
			}
		}
	};

	private void reloadItems(boolean bUpdated) {

		// Passing false still reads the Datastore when nothing was ever loaded, so the first
		// failed refresh can fill the cache.
		boolean needsUpdate = (bUpdated || (rootItems == null));

		if (needsUpdate) {
			rootItems = datastore.getRoot().getSubnodes();
			downloadTasks = datastore.getDownloadTaskList();
		}

		// needsUpdate tells the listener whether fresh arrays were read or the previous ones were
		// reused.
		notifyListInitialized(needsUpdate);
	}


	private void notifyListInitialized(boolean needsUpdate) {

		// The cache is rebuilt and the state set before the listener runs, so listener code can
		// already use getItems and getItem.
		finishInit();

		if (listener != null) {
			listener.onDatastoreListInit(needsUpdate);
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " mDatastoreStatusListener is null.");
			}
		}
	}

	private void onDownloadProgress(String itemID, float newProgress) {
		updateDownloadProgress(itemID, newProgress);
	}

	private void updateDownloadProgress(String itemID, float newProgress) {
		// Progress is written into the cached task in place. The listener is told even when the id
		// is not cached or has no task.
		if (itemMap != null && itemMap.containsKey(itemID)) {
			ExtDatastoreItem item = itemMap.get(itemID);
			if (item.dataUpdateTask != null) {
				item.dataUpdateTask.downloadProgress = newProgress;
			}
		}

		if (listener != null) {
			listener.onDatastoreItemProgressUpdated(itemID);
		}

	}

	private void onInstallProgress(String itemID, float newProgress) {
		updateInstallProgress(itemID, newProgress);
	}

	private void updateInstallProgress(String itemID, float newProgress) {
		if (itemMap != null && itemMap.containsKey(itemID)) {
			ExtDatastoreItem item = itemMap.get(itemID);
			if (item.dataUpdateTask != null) {
				item.dataUpdateTask.installProgress = newProgress;
			}
		}

		if (listener != null) {
			listener.onDatastoreItemProgressUpdated(itemID);
		}
	}

	private void notifyDownloadStatus(String itemId) {
		updateDownloadStatus(itemId);
	}

	private void updateDownloadStatus(String itemId) {
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, " start:" + System.currentTimeMillis());
		}
		if (itemMap != null && itemMap.containsKey(itemId)) {
			ExtDatastoreItem item = itemMap.get(itemId);
			// Only the task is swapped for the Datastore's current one; the node is left as it
			// was.
			item.dataUpdateTask = getDataUpdateTask(itemId);

			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, "--->" + " :" + item);
			}
		}

		if (listener != null) {
			listener.onDatastoreDownloadingListStatusUpdate(itemId);
		}

		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, "end" + " :" + System.currentTimeMillis());
		}
	}


	private void refreshItemStructure(String itemId) {
		updateItemStructure(itemId);
	}


	private void updateItemStructure(String itemId) {
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.d(LogTag.DATA_STORE, " start:" + System.currentTimeMillis());
		}

		// Both the node and the task of the cached wrapper are replaced, while hierarchy,
		// childCount and sortIndex keep their built values. The listener is notified even when the
		// id is absent.
		if (itemMap != null && itemMap.containsKey(itemId)) {
			ExtDatastoreItem item = itemMap.get(itemId);
			DataUpdateTask dataUpdateTask = getDataUpdateTask(itemId);
			DatastoreItem datastoreItem = findDatastoreItem(itemId);
			item.dataUpdateTask = dataUpdateTask;
			item.datastoreItem = datastoreItem;

			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.d(LogTag.DATA_STORE, "extDatastoreItem " + "___________________" + ">:" + item);
			}
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, 4)) {
				Log.w(LogTag.DATA_STORE, " item is not null, but can't found from cache.");
			}
		}

		if (listener != null) {
			listener.onDatastoreDownloadingListStructUpdated(itemId);
		}
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, " end:" + System.currentTimeMillis());
		}
	}

	/**
	 * 安装完成
	 * @param itemId
	 */
	private void notifyInstallFinished(String itemId) {
		if (listener != null) {
			listener.onDatastoreItemInstallFinished(itemId);
		}
	}

	private void notifyDeleteFinished(String itemId) {
		if (listener != null) {
			listener.onDatastoreItemDeleteFinished(itemId);
		}
	}


	/**
	 * 获取列表
	 * @return
	 */
	protected Collection<ExtDatastoreItem> getItems() {
		return this.items;
	}

	/**
	 * 根据ID获取数据信息
	 * @param id
	 * @return
	 */
	protected ExtDatastoreItem getItem(String id) {
		// Returns null when the cache is not built yet or the id is unknown.
		ExtDatastoreItem result = null;
		if (null != itemMap && itemMap.containsKey(id)) {
			result = itemMap.get(id);
		}
		return result;
	}

	private void resetItems() {
		// Because items is nulled first, every reset makes a new list with capacity 400, while the
		// map is created once and then cleared. Anyone holding the old list keeps the previous
		// snapshot.
		items = null;

		if (null == itemMap) {
			this.itemMap = new ConcurrentSkipListMap<String, ExtDatastoreItem>();
		} else {
			this.itemMap.clear();
		}

		if (null == items) {
			items = new ArrayList<ExtDatastoreItem>(INITIAL_CAPACITY);
		} else {
			this.items.clear();
		}
	}

	protected boolean isInited() {
		if (Log.isLoggable(LogTag.DATA_STORE, 2))
			Log.i(LogTag.DATA_STORE, " isInited:" + state);
		return state == EngineState.INITED;
	}

	/**
	 * The raw tree from the last reload (top-level nodes whose subnodes are cities) and every
	 * download task. rebuildItemList builds the cache from these.
	 */
	private DatastoreItem[] rootItems = null;
	private DataUpdateTask[] downloadTasks = null;

	private void finishInit() {
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " start onDatastoreRefreshed");
		}
		// The rebuild must finish before the state becomes INITED.
		rebuildItemList();

		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, Thread.currentThread().getId() + " " + "end　onDatastoreRefreshed");
		}
		state = EngineState.INITED;
	}

	/**
	 * 重新组织列表
	 */
	private synchronized void rebuildItemList() {
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, "makeInnerDatastoreListTIME:" + System.currentTimeMillis());
		}

		// These two lines log without the isLoggable check, so they run on every rebuild.
		Log.i(LogTag.DATA_STORE, " curDownloadingSize:" + (downloadTasks != null ? downloadTasks.length : 0));
		Log.i(LogTag.DATA_STORE, " curDataItemSize:" + (rootItems != null ? rootItems.length : 0));

		// Tasks indexed by id, with capacity twice the task count. It stays null when the
		// Datastore returned no task list, which leaves every wrapper without a task.
		Map<String, DataUpdateTask> downloadTaskMap = null;
		if (downloadTasks != null) {
			downloadTaskMap = new HashMap<String, DataUpdateTask>(2 * downloadTasks.length);

			for (DataUpdateTask dataUpdateTask : downloadTasks) {
				downloadTaskMap.put(dataUpdateTask.id, dataUpdateTask);
			}
		}

		// A null tree leaves the previous list and map untouched.
		if (rootItems != null) {

			resetItems();

			// sortIndex numbers every wrapper in depth-first order. Province A with two cities and
			// province B with none give A=0, A's cities 1 and 2, and B=3.
			int sortIndex = 0;

			for (DatastoreItem provDatastoreItem : rootItems) {

				DatastoreItem[] cityItems = provDatastoreItem.getSubnodes();

				ExtDatastoreItem provExtDatastoreItem = new ExtDatastoreItem();
				provExtDatastoreItem.datastoreItem = provDatastoreItem;
				provExtDatastoreItem.hierarchy = EnumHierarchy.Province;
				provExtDatastoreItem.childCount = (cityItems != null) ? cityItems.length : 0;

				// A top-level node gets a task only when it has no subnodes; a node with subnodes
				// never carries one.
				if (downloadTaskMap != null && provExtDatastoreItem.childCount == 0) {
					//一级城市
					DataUpdateTask updateTask = downloadTaskMap.get(provDatastoreItem.id);
					provExtDatastoreItem.dataUpdateTask = updateTask;
				}

				provExtDatastoreItem.sortIndex = sortIndex;
				addItem(provExtDatastoreItem);

				sortIndex++;

				if (cityItems != null)
					for (DatastoreItem cityDatastoreItem : cityItems) {
						ExtDatastoreItem cityExtDatastoreItem = new ExtDatastoreItem();
						cityExtDatastoreItem.datastoreItem = cityDatastoreItem;

						cityExtDatastoreItem.hierarchy = EnumHierarchy.City;
						cityExtDatastoreItem.childCount = 0;

						if (downloadTaskMap != null) {
							DataUpdateTask updateTask = downloadTaskMap.get(cityDatastoreItem.id);
							cityExtDatastoreItem.dataUpdateTask = updateTask;
						}

						cityExtDatastoreItem.sortIndex = sortIndex;
						sortIndex++;

						addItem(cityExtDatastoreItem);
					}
			}
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, "Get Data Store's download list is null");
			}
		}
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, "end makeInnerDatastoreListTIME:" + System.currentTimeMillis());
		}
	}

	protected void init(IDatastoreItemsChangeListener listener) {

		// Only the first call acts; later calls only log.
		if (state == EngineState.NONE) {

			this.state = EngineState.INITING;

			this.listener = listener;

			datastore.addEventHandler(eventHandler);

			// With a null storage path the handler is still registered, but no refresh is
			// requested, so the list is not built here.
			if (storagePath != null) {
				datastore.setNeedsRefresh();
			}

			// INITED is set on return, before any refresh callback has built the list, so isInited
			// can be true while getItems is still null.
			this.state = EngineState.INITED;
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " DatastoreEngire is Inited or initing ." + state);
			}
		}
	}

	/**
	 * 请求刷新
	 */
	public void requestRefresh() {
		if (enabled) {
			datastore.setNeedsRefresh();
		}
	}

	/**
	 * 
	 * 设置版本
	 * @param version
	 */
	public void setServerVersion(int version) {
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, " Version:" + version);
		}
		datastore.setServerVersion(version);
		// A new version always comes with a refresh request, which leads back into reloadItems
		// through the callbacks.
		datastore.setNeedsRefresh();
	}

	/**
	 * 释放存储
	 */
	protected void release() {
		if (enabled) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, "ReleaseDatastore");
			}

			datastore.release();

			// Clearing the listener after releasing the Datastore silences all later notices.
			listener = null;
		}
	}

	private boolean isDownloadable(ExtDatastoreItem item) {
		boolean bCheck = false;

		// A wrapper without a task is never downloadable.
		if (item != null && item.dataUpdateTask != null) {

			// States 0, 1, 2 and 9 count here, and these are the states pauseItems will pause.
			switch (item.dataUpdateTask.state) {

			case 0:
			case 1:
			case 2:
			case 9:
				bCheck = true;
				break;

			}

		}
		return bCheck;
	}

	private boolean isPaused(ExtDatastoreItem item) {

		boolean bCheck = false;

		if (item != null && item.dataUpdateTask != null) {

			// Only states 5 and 6 count as paused; resume and download accept only these.
			switch (item.dataUpdateTask.state) {
			case 5:
			case 6:
				bCheck = true;
				break;

			}
		}
		return bCheck;
	}

	private boolean isFailed(ExtDatastoreItem item) {

		boolean bCheck = false;
		if (item != null && item.dataUpdateTask != null) {

			// Only state 7 counts as failed, the one state retryItems acts on.
			switch (item.dataUpdateTask.state) {

			case 7:
				bCheck = true;
				break;

			}
		}
		return bCheck;
	}

	/**
	 * 
	 * download item
	 * @param itemId
	 */
	protected boolean download(String itemId) {
		// busy is set even when nothing is done, so the next state change always refreshes the
		// structure.
		busy = true;
		boolean result = false;

		ExtDatastoreItem curExtItem = getItem(itemId);

		// With a task already cached, only a paused task is resumed and any other state returns
		// false. Without a task, a new update task is created.
		if (curExtItem != null && curExtItem.dataUpdateTask != null) {
			// task has created
			if (this.isPaused(curExtItem)) {
				if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
					Log.i(LogTag.DATA_STORE, " will call resume :" + itemId);
				}
				result = resumeDatastoreItem(itemId);
			}  else {
				if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
					Log.i(LogTag.DATA_STORE, " error status, can't call resume :" + itemId);
				}
			}
		} else {
			// task not created yet
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " will call download " + itemId);
			}
			result = datastore.createUpdateTaskForItem(itemId);
		}
		return result;
	}

	/**
	 * 暂停下载
	 * @param id
	 * @return
	 */
	protected boolean pause(String id) {
		// Wraps the single id so pause goes through the same checks as the batch path.
		String[] ids = {id};
		return pauseItems(ids);
	}

	/**
	 * 暂停下载
	 * @param ids
	 * @return
	 */
	protected boolean pauseItems(String... ids) {

		boolean result = false;

		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, " pause Downloading Item ");
		}
		ExtDatastoreItem curExtItem;
		// The result is true if at least one item was paused. busy is set for every pause attempt,
		// whether it succeeded or not.
		for (String itemId : ids) {
			curExtItem = getItem(itemId);
			if (this.isDownloadable(curExtItem)) {
				if (this.pauseDatastoreItem(itemId)) {
					result = true;
				}
				busy = true;
			} else {
				if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
					Log.i(LogTag.DATA_STORE, " skip resume " + itemId + " " + (curExtItem != null && curExtItem.dataUpdateTask != null ? String.valueOf(curExtItem.dataUpdateTask.state) : "null"));
				}
			}
		}

		return result;
	}

	private boolean pauseDatastoreItem(String itemId) {
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, " pauseItemInner " + itemId);
		}
		return datastore.pauseDataItem(itemId);
	}

	/**
	 * 
	 * 继续下载
	 * @param id
	 * @return
	 */
	protected boolean resume(String id) {
		String[] ids = {id};
		return resumeItems(ids);
	}

	/**
	 * 
	 * 继续下载
	 * @param ids
	 * @return
	 */
	protected boolean resumeItems(String... ids) {
		boolean result = false;
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, " resume Downloading Item ");
		}
		// The result is true if any resume succeeded. Ids that are not paused are skipped with a
		// log of their state.
		for (String itemId : ids) {
			ExtDatastoreItem curExtItem = getItem(itemId);
			if (this.isPaused(curExtItem)) {
				if (this.resumeDatastoreItem(itemId))
					result = true;
			} else {
				if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
					Log.i(LogTag.DATA_STORE, " skip resume " + itemId + " " + (curExtItem != null && curExtItem.dataUpdateTask != null ? String.valueOf(curExtItem.dataUpdateTask.state) : "null"));
				}
			}
		}
		return result;
	}

	private boolean resumeDatastoreItem(String itemId) {
		if (Log.isLoggable(LogTag.DATA_STORE, 2))
			Log.i(LogTag.DATA_STORE, " resume Downloading Item ");
		return datastore.resumeDataItem(itemId);
	}

	/**
	 * 
	 * 重试和继续下载
	 * @param id
	 * @return
	 */
	protected boolean retry(String id) {
		String[] ids = {id};
		return retryItems(ids);
	}

	/**
	 * 
	 * 重试和继续下载
	 * @param ids
	 * @return
	 */
	protected boolean retryItems(String... ids) {
		boolean result = false;
		if (Log.isLoggable(LogTag.DATA_STORE, 2))
			Log.i(LogTag.DATA_STORE, " retry Downloading Item ");
		// Ids whose task is not in state 7 are skipped silently.
		for (String itemId : ids) {
			ExtDatastoreItem curExtItem = getItem(itemId);
			if (isFailed(curExtItem)) {
				if (this.retryDatastoreItem(itemId)) {
					result = true;
				}
			}
		}
		return result;
	}

	private boolean retryDatastoreItem(String itemId) {
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, " retry Downloading Item ");
		}
		// retryDataItem's outcome is not checked, so every failed item counts as retried.
		datastore.retryDataItem(itemId);
		return true;
	}

	/**
	 * 
	 * 删除
	 * @param id 要删除的item ID
	 * @return 是否删除成功
	 */
	protected boolean deleteItem(String id) {

		boolean result = false;

		try {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " start " + " deleteItem");
			}

			// Only ids present in the cache are passed on. An unknown id returns false without
			// calling the Datastore.
			ExtDatastoreItem itemToBeDelete = getItem(id);
			if (itemToBeDelete == null) {
				// can't find delete item.
				if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
					Log.i(LogTag.DATA_STORE, " can't find Item:" + id);
				}
				return result;
			}

			datastore.deleteDataItem(id);

			// The result becomes true as soon as deleteDataItem returns. The listener's delete
			// notice arrives separately through onDataItemStateChanged.
			result = true;

			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.d(LogTag.DATA_STORE, " -->> , this = " + this + ", isDeleteSuccess = " + true);
			}

		} finally {
			// The finally block logs the end on every path, including the early return.
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " end " + " deleteItem");
			}
		}
		return result;
	}

	/**
	 * 获取根据ID获取DatastoreItem
	 * @param itemId 获取itemId
	 * @return
	 */
	@Deprecated
	protected DatastoreItem getDatastoreItem(String itemId) {
		// The cached node is preferred; when the cache lacks the id, the node is looked up in the
		// Datastore directly.
		if (itemMap != null && itemMap.containsKey(itemId)) {
			return itemMap.get(itemId).datastoreItem;
		}

		return findDatastoreItem(itemId);
	}

	private DatastoreItem findDatastoreItem(String itemId) {
		return datastore.getDatastoreItemById(itemId);
	}

	private DataUpdateTask getDataUpdateTask(String itemId) {
		// Reads live from the Datastore, not from the cache. The result may be null, which callers
		// treat as state 0.
		DataUpdateTask result = datastore.getDataUpdateTaskWithId(itemId);
		if (Log.isLoggable(LogTag.DATA_STORE, 2))
			Log.d(LogTag.DATA_STORE, " get data from Datastore " + "getDatastoreItemById " + itemId + " " + result);
		return result;
	}

	/**
	 * 根据keyword查询itemId list
	 * @param keyword
	 * @return
	 */
	String[] searchItemIds(String keyword) {

		String[] resultItemIds = null;

		// A null or empty keyword, or no matches, gives null rather than an empty array.
		if (!TextUtils.isEmpty(keyword)) {
			DatastoreItem[] result = datastore.filterNodesWithKeyword(keyword);

			if (result != null && result.length > 0) {
				resultItemIds = new String[result.length];
				for (int i = 0; i < result.length; i++) {
					// The ids keep the order in which filterNodesWithKeyword returned the nodes.
					resultItemIds[i] = result[i].id;
				}
			}
		}

		return resultItemIds;
	}

	public void saveLocalData() {
		// Persisting is left entirely to the Datastore's JSON save; the cache here is not written.
		datastore.saveLocalDataToJson();
	}

}
