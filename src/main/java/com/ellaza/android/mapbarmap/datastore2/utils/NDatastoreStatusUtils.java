/*
 * Maps the integer state codes of the mapdal engine's DataUpdateTask and DatastoreItem objects
 * onto NDatastoreItemState. Task codes map to transfer and install stages, and item codes map to
 * installed, outdated or absent. A null argument maps to FLAG_NONE in both methods.
 */
package com.ellaza.android.mapbarmap.datastore2.utils;

import com.ellaza.android.mapbarmap.datastore2.NDatastoreItemState;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.DatastoreItem;

public final class NDatastoreStatusUtils {

	public static NDatastoreItemState getItemStateFromDataUpdateTask(DataUpdateTask dataUpdateTask) {
		NDatastoreItemState datastoreItemState = null;
		if (dataUpdateTask == null) {
			datastoreItemState = NDatastoreItemState.FLAG_NONE;
		} else {
			// Codes 0, 1 and 9 all mean waiting to load. A task code not listed here leaves the
			// switch and returns null, not FLAG_NONE.
			switch (dataUpdateTask.state) {
				case 7:
					return NDatastoreItemState.FLAG_UNAPPLY;
				case 4:
					return NDatastoreItemState.FLAG_APPLYING;
				case 6:
					return NDatastoreItemState.FLAG_PAUSE;
				case 3:
					return NDatastoreItemState.FLAG_WAITING_APPLY;
				case 0:
				case 1:
				case 9:
					return NDatastoreItemState.FLAG_WAITING_LOAD;
				case 2:
					return NDatastoreItemState.FLAG_LOADING;
			}
		}
		return datastoreItemState;
	}

	public static NDatastoreItemState getItemStateFromDatastoreItem(DatastoreItem datastoreItem) {
		NDatastoreItemState datastoreItemState = null;
		if (datastoreItem == null) {
			datastoreItemState = NDatastoreItemState.FLAG_NONE;
		} else {
			// Any code other than 1 or 2 falls back to FLAG_NONE, so this method never returns
			// null.
			switch (datastoreItem.state) {
				case 0:
					datastoreItemState = NDatastoreItemState.FLAG_NONE;
					break;
				case 1:
					datastoreItemState = NDatastoreItemState.FLAG_NEED_UPDATE;
					break;
				case 2:
					datastoreItemState = NDatastoreItemState.FLAG_APPLYED;
					break;
				default:
					datastoreItemState = NDatastoreItemState.FLAG_NONE;
					break;
			}
		}
		return datastoreItemState;
	}
}
