/*
 * Both search methods ignore their arguments and return null instead of a list.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import java.util.List;

public class NDatastoreSearchManager {
    public List<String> searchDataStoreItemList(String key) {
        return null;
    }

    public List<String> searchRouteDataStoreItem(String gridId,String starName) {
        return null;
    }
}
