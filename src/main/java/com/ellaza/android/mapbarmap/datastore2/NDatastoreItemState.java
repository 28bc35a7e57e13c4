package com.ellaza.android.mapbarmap.datastore2;

/** State of a data item as read from the engine's item and update task. */
public enum NDatastoreItemState {
	FLAG_NONE, FLAG_NEED_UPDATE, FLAG_APPLYED, FLAG_UNAPPLY, FLAG_APPLYING, FLAG_PAUSE, FLAG_WAITING_APPLY,
	FLAG_WAITING_LOAD, FLAG_LOADING
}
