/*
 * Holds one lazily created instance; getChildren returns null to every caller.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import java.util.List;

public class NDatastoreItemsManager {
    /**
     * The holder class loads only on the first getInstance call, so the instance is created once
     * then.
     */
    private static final class ItemsManagerHolder {
        private static final NDatastoreItemsManager instance =
                                new NDatastoreItemsManager();

    }

    public static NDatastoreItemsManager getInstance() {
        return ItemsManagerHolder.instance;
    }

    private NDatastoreItemsManager() {
    }

    public List getChildren() {
        return null;
    }

}
