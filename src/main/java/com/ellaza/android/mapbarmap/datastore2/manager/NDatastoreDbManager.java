/*
 * Stores and loads download item records through the database helper, passing the application
 * context from GlobalUtil on each call, and builds new items with starting timestamps and the user
 * status provider.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import com.ellaza.android.mapbarmap.datastore2.DatastoreItemStatusProvider;
import com.ellaza.android.mapbarmap.datastore2.dbbean.DatastoreDownloadItem;
import com.ellaza.android.mapbarmap.db.NDatastoreDownloadDbUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class NDatastoreDbManager {

    /**
     * 数据Item 的属性持久化
     */
    public void createOrUpdateRecord(DatastoreDownloadItem item) {
        // The item is handed to the helper's add call, used both to create and to update a record.
        NDatastoreDownloadDbUtil.add(GlobalUtil.getContext(), item);
    }

    /**
     * 数据Item 的属性恢复
     * @param id 唯一标识
     */
    public DatastoreDownloadItem getDatastoreDownloadItem(String id) {
        return NDatastoreDownloadDbUtil.select(GlobalUtil.getContext(), id);
    }

    /**
     * 必要的数据初始化
     */
    public DatastoreDownloadItem createDefaultDatastoreDownloadItem() {
        DatastoreDownloadItem item = new DatastoreDownloadItem();
        // currentTimeMillis is read three separate times, so these three timestamps can differ by
        // a few milliseconds.
        item.setRecordTime(System.currentTimeMillis());
        item.setLastOperateStatusTime(System.currentTimeMillis());
        item.setLastModifyStatusTime(System.currentTimeMillis());
        item.setStatusProvider(DatastoreItemStatusProvider.USER.getValue());
        return item;
    }

}
