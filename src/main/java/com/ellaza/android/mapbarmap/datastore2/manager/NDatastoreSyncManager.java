/*
 * isSyncing returns false, and syncLocalDatastore returns without doing anything.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

public class NDatastoreSyncManager {

    public boolean isSyncing() {
        return false;
    }

    public void syncLocalDatastore() {
    }
}
