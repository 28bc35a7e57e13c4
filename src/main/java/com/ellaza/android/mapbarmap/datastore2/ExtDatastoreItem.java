/*
 * Wraps a DatastoreItem with list data: a sort position, its update task, its hierarchy level,
 * and, for a package, counts of its children, of those downloading and of those downloaded.
 */
package com.ellaza.android.mapbarmap.datastore2;

import android.support.annotation.NonNull;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.DatastoreItem;

public class ExtDatastoreItem {
	@NonNull
	public DatastoreItem datastoreItem;
	public int sortIndex;
	public DataUpdateTask dataUpdateTask;
	public EnumHierarchy hierarchy;
	public int childCount;
	/**
	 * 包内 正在下载的子项的个数
	 */
	public int downloadingCount,
	/**
	 * 包内 下载完成的子项的个数
	 */
	downloadedCount;

	/**
	 * sortIndex is left out of this text.
	 */
	@Override
	public String toString() {
		return "ExtDatastoreItem{" +
				"datastoreItem=" + datastoreItem +
				", dataUpdateTask=" + dataUpdateTask +
				", hierarchy=" + hierarchy +
				", childCount=" + childCount +
				", downloadingCount=" + downloadingCount +
				", downloadedCount=" + downloadedCount +
				'}';
	}
}
