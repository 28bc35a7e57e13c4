/*
 * Keeps one row per key in the datastore download table only while that item is paused, recording
 * which provider caused the pause and when. Any other state removes the row. isByUserBehavior and
 * deleteDbDataByKeyForUser read the stored provider so pauses set by the user can be told apart
 * from the others. Every method looks the row up by key before it inserts, updates or deletes.
 */
package com.ellaza.android.mapbarmap.datastore2.utils;

import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.DatastoreItemStatusProvider;
import com.ellaza.android.mapbarmap.datastore2.dbbean.DatastoreDownloadItem;
import com.ellaza.android.mapbarmap.db.NDatastoreDownloadDbUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class NDatastoreDbUtils {
	public static void updateDbDataState(String key, int state, int statusProvider) {
		// The incoming state is a raw int compared with FLAG_PAUSE's value: a pause inserts or
		// updates the row, and any other value deletes it.
		if (state == EnumDownloadState.FLAG_PAUSE.getValue()) {

			DatastoreDownloadItem item = NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), key);
			if (item == null) {
				// A new row uses the key as both its id and its description, the same values the
				// update branch writes.
				DatastoreDownloadItem dbItem = new DatastoreDownloadItem();
				dbItem.setStatusProvider(statusProvider);
				dbItem.setLastModifyStatusTime(System.currentTimeMillis());
				dbItem.setStatus(state);
				dbItem.setId(key);
				dbItem.setDesc(key);
				NDatastoreDownloadDbUtil.add(GlobalUtil.getContext(), dbItem);
			} else {
				item.setStatusProvider(statusProvider);
				item.setLastModifyStatusTime(System.currentTimeMillis());
				item.setStatus(state);
				item.setId(key);
				item.setDesc(key);
				NDatastoreDownloadDbUtil.update(GlobalUtil.getContext(), item);
			}

		} else {
			// The delete runs only when a row exists; with no row the call does nothing.
			DatastoreDownloadItem dLItem = NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), key);
			if (dLItem != null) {
				NDatastoreDownloadDbUtil.delete(GlobalUtil.getContext(), key);
			}
		}
	}

	public static boolean isByUserBehavior(String key) {

		DatastoreDownloadItem dLItem = NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), key);
		// A missing row and a row from a provider other than USER both give false.
		if (dLItem != null && dLItem.getStatusProvider() == DatastoreItemStatusProvider.USER.getValue()) {
			return true;
		} else {
			return false;
		}
	}

	public static void deleteDbDataByKey(String key) {
		DatastoreDownloadItem dLItem = NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), key);
		if (dLItem != null) {
			NDatastoreDownloadDbUtil.delete(GlobalUtil.getContext(), key);
		}
	}

	public static void deleteDbDataByKeyForUser(String key) {
		DatastoreDownloadItem dLItem = NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), key);
		if (dLItem == null) {
			return;
		}
		// Rows written by other providers stay, so only a pause that came from the user is cleared
		// here.
		if (dLItem.getStatusProvider() != DatastoreItemStatusProvider.USER.getValue()) {
			return;
		}
		NDatastoreDownloadDbUtil.delete(GlobalUtil.getContext(), key);
	}
}
