/*
 * Both basic data checks return false for every call.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

public class NDatastoreSupportManager {
    public boolean isBasicDataNeedDownload() {
        return false;
    }

    public boolean isBasicDataNeedUpdate() {
        return false;
    }
}
