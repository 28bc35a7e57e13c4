package com.ellaza.android.mapbarmap.datastore;

/** Events of the map-data store, in the order of the engine's event codes 0 to 7. */
public enum EnumDataStoreEvent {
	datastoreRefreshed, datastoreRefreshFailed, dataEntitiesChanged, applyStarted, applyProgressChanged,
	applySucceed, applyFailed, datastoreRefreshCancel
}
