/*
 * Converts DatastoreDownloadItem objects to and from rows of the download provider, reaching it
 * only through the ContentResolver at DOWNLOADS_URI. An item's id is stored Base64-encoded in the
 * ID column. getURI appends that same encoded text as one escaped path segment, so a row uri built
 * here finds the row that add wrote. Reads go through parseData2DatastoreDownloadItem, which
 * decodes the id back, and writes go through parseDeatastoreDownloadItem, which refuses an item
 * without an id. select, delete and update address one row by id, add inserts on the table uri,
 * and selectAll and selectAllKeys read the whole table.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.ellaza.android.mapbarmap.datastore2.dbbean.DatastoreDownloadItem;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * description : 数据的解析类
 */
public class NDatastoreDownloadDbUtil {

    private static final String DB_CHARSET = "UTF-8";

    /**
     * Passed by update as selection arguments with a null selection; for the row uri that update
     * sends, the provider replaces both, so these names filter nothing.
     */
    private static final String[] UPDATE_COLUMNS = new String[] {
            NDatastoreDownloadItemConfig.DownloadItem.STATUS,
            NDatastoreDownloadItemConfig.DownloadItem.STATUSPROVIDER,
            NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME,
            NDatastoreDownloadItemConfig.DownloadItem.LASTMODIFYSTATUSTIME,
            NDatastoreDownloadItemConfig.DownloadItem.LASTOPERATESTATUSTIME
    };

    /**
     * Maps the cursor's current row onto the item, decoding ID from Base64 with the platform
     * default charset; the other columns are copied as read, and the result is true whenever no
     * exception escapes.
     */
    private static boolean parseData2DatastoreDownloadItem(Cursor cursor, DatastoreDownloadItem datastoreDownloadItem) {
        String encodedId = cursor.getString(cursor.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.ID));

        byte[] encodedBytes = encodedId.getBytes();

        datastoreDownloadItem.setId(new String(Base64.decode(encodedBytes, Base64.DEFAULT)));
        datastoreDownloadItem.setStatus(cursor.getInt(cursor.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.STATUS)));
        datastoreDownloadItem.setStatusProvider(
                cursor.getInt(cursor.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.STATUSPROVIDER)));
        datastoreDownloadItem.setRecordTime(
                cursor.getLong(cursor.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME)));
        datastoreDownloadItem.setLastModifyStatusTime(
                cursor.getLong(cursor.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.LASTMODIFYSTATUSTIME)));
        datastoreDownloadItem.setLastOperateStatusTime(
                cursor.getLong(cursor.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.LASTOPERATESTATUSTIME)));
        datastoreDownloadItem.setDesc(cursor.getString(cursor.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.DESC)));

        return true;
    }

    /**
     * Fills cv with every column of the item. A null id throws inside the try, so false is
     * returned with cv still empty and the caller skips the write.
     */
    private static boolean parseDeatastoreDownloadItem(DatastoreDownloadItem datastoreDownloadItem, ContentValues cv) {
        boolean finished = false;
        try {
            byte[] idBytes = datastoreDownloadItem.getId().getBytes();
            // Base64.DEFAULT ends the output with a newline, so the stored ID includes it; getURI
            // encodes the same way, which keeps both forms identical.
            String encodedId = new String(Base64.encode(idBytes, Base64.DEFAULT));

            cv.put(NDatastoreDownloadItemConfig.DownloadItem.ID, encodedId);
        } catch (Exception e) {
            // 如果出错，就不能参与数据库添加了
            return finished;
        }
        cv.put(NDatastoreDownloadItemConfig.DownloadItem.STATUS, datastoreDownloadItem.getStatus());
        cv.put(NDatastoreDownloadItemConfig.DownloadItem.STATUSPROVIDER, datastoreDownloadItem.getStatusProvider());
        cv.put(NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME, datastoreDownloadItem.getRecordTime());
        cv.put(NDatastoreDownloadItemConfig.DownloadItem.LASTMODIFYSTATUSTIME, datastoreDownloadItem.getLastModifyStatusTime());
        cv.put(NDatastoreDownloadItemConfig.DownloadItem.LASTOPERATESTATUSTIME, datastoreDownloadItem.getLastOperateStatusTime());
        cv.put(NDatastoreDownloadItemConfig.DownloadItem.DESC, datastoreDownloadItem.getDesc());
        return true;
    }

    /**
     * Null gives the table uri, which the provider treats as every row; any other code gives
     * DOWNLOADS_URI/<escaped Base64>. Example: "a" encodes to YQ==\n, Uri.encode turns that into
     * YQ%3D%3D%0A, and the provider's decoded segment is YQ==\n again. Escaping also keeps a /
     * from the Base64 alphabet inside one segment.
     */
    private static Uri getURI(String datacode) {
        Uri uri = null;
        if (datacode == null) {
            uri = NDatastoreDownloadItemConfig.DOWNLOADS_URI;
        } else {
            try {
                String encodedDatacode = new String(Base64.encode(datacode.getBytes(), Base64.DEFAULT));
                uri = Uri.withAppendedPath(NDatastoreDownloadItemConfig.DOWNLOADS_URI, Uri.encode(encodedDatacode));
            } catch (Exception e) {
                // The method then returns null, and select, delete and update each stop without
                // calling the provider.
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * 根据datacode查询一条数据，查到多条时取第一条。
     *
     * @param context 环境。
     * @param datacode 搜索Code。
     * @return 查询到的数据，没有则返回null。
     */
    public static DatastoreDownloadItem select(@NonNull Context context, String datacode) {
        Cursor cursor = null;
        try {
            // A null datacode yields the table uri, so the query covers every row and the earliest
            // by RECORD_TIME is returned.
            Uri uri = getURI(datacode);
            if (uri == null) {
                return null;
            }
            cursor = context.getContentResolver()
                    .query(uri, null, null, null, NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME);
            if (cursor != null && (cursor.getCount()) > 0) {
                // With a row uri the ID primary key allows at most one match, so several rows
                // occur only for the table uri.
                if (cursor.getCount() > 1 && Log.isLoggable(LogTag.DATA_STORE, 2)) {
                    Log.e(LogTag.DATA_STORE, " select " + datacode + " found multi lines.");
                }
                cursor.moveToFirst();
                DatastoreDownloadItem item = new DatastoreDownloadItem();
                boolean finished = parseData2DatastoreDownloadItem(cursor, item);
                if (finished) {
                    return item;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 返回所有的数据，按RECORD_TIME排序。
     *
     * @param context 环境信息。
     * @return 所有的数据，没有则返回null。
     */
    public static List<DatastoreDownloadItem> selectAll(@NonNull Context context) {
        // Null, not an empty list, when the context is null or the table has no rows; callers must
        // check for it.
        List<DatastoreDownloadItem> results = null;
        if (context == null) {
            return results;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(
                            NDatastoreDownloadItemConfig.DOWNLOADS_URI,
                            null,
                            null,
                            null,
                            NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME);
            if (cursor != null && (cursor.getCount()) > 0) {
                results = new ArrayList<DatastoreDownloadItem>(cursor.getCount());
                cursor.moveToFirst();
                // The do/while is sound because the count check above guarantees that moveToFirst
                // landed on a row.
                do {
                    DatastoreDownloadItem item = new DatastoreDownloadItem();
                    boolean parseFinished = parseData2DatastoreDownloadItem(cursor, item);
                    if (parseFinished) {
                        results.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Collects the decoded ids of all rows into a TreeSet, so they come back in natural String
     * order with duplicates merged; null when selectAll returns null.
     */
    public static SortedSet<String> selectAllKeys(@NonNull Context context) {
        SortedSet<String> results = null;
        if (context == null) {
            return results;
        }
        List<DatastoreDownloadItem> all = selectAll(context);
        if (all != null && all.size() > 0) {
            results = new TreeSet<String>();
            for (DatastoreDownloadItem item : all) {
                results.add(item.getId());
            }
        }
        return results;
    }

    /**
     * 删除数据。
     *
     * @param context 上下文。
     * @param datacode 根据什么去删除数据，
     * @return 删除了多少个数据。
     */
    public static int delete(@Nullable Context context, @NonNull String datacode) {
        int count = 0;
        // Null, empty or whitespace-only codes return 0 here, so this method never passes null to
        // getURI, which would give the table uri and a delete of every row.
        if (context == null || datacode == null || datacode.trim().length() == 0) {
            return count;
        }

        Uri uri = getURI(datacode);
        if (uri != null) {
            // The row uri makes the provider bind the encoded id itself; the null where and
            // arguments play no part.
            count = context.getContentResolver().delete(uri, null, null);
        }
        return count;
    }

    /**
     * 增加一条新的数据。
     * 如果数据已经存在了，就不会新增。
     * 本方法会对数据进行编码。
     * @param context 环境。
     * @param datastoreDownloadItem 值。
     * @return 是否添加成功。
     */
    public static boolean add(@Nullable Context context,
            @NonNull DatastoreDownloadItem datastoreDownloadItem) {
        boolean addOK = false;
        if (context != null) {
            ContentValues cv = new ContentValues();
            // 数据编码1，返回的都是有content的数据
            boolean finished = parseDeatastoreDownloadItem(datastoreDownloadItem, cv);
            // An item with a null id fails encoding, so nothing is inserted and false is returned.
            if (finished) {
                // 数据添加
                Uri uri = context.getApplicationContext().getContentResolver()
                        .insert(NDatastoreDownloadItemConfig.DOWNLOADS_URI, cv);
                // The provider returns null when SQLite refuses the row, including when the ID
                // already exists, which is how a duplicate ends in false.
                if (uri != null) {
                    addOK = true;
                }
            }
        }
        return addOK;
    }

    /**
     * 更新一条数据，ID不会被更新。
     * 数据必须是已经存在，否则不会更新。
     * 本方法会对数据进行编码。
     * @param context 环境。
     * @param datastoreDownloadItem 值。
     * @return 更新的行数。
     */
    public static int update(@Nullable Context context,
            @NonNull DatastoreDownloadItem datastoreDownloadItem) {
        int updateOK = 0;
        if (context != null) {
            // A null id yields the table uri here, but parseDeatastoreDownloadItem then fails on
            // that same null id, so no update is sent and 0 is returned.
            Uri uri = getURI(datastoreDownloadItem.getId());
            if (uri != null) {
                ContentValues cv = new ContentValues();
                // 数据编码1，返回的都是有content的数据
                boolean finished = parseDeatastoreDownloadItem(datastoreDownloadItem, cv);
                if (finished) {
                    // ID is dropped so only the other columns change; the row is found through the
                    // uri segment instead.
                    cv.remove(NDatastoreDownloadItemConfig.DownloadItem.ID);
                    // 数据更新
                    updateOK = context.getContentResolver()
                            .update(uri, cv, null, UPDATE_COLUMNS);
                }
            }
        }
        // The provider's count of changed rows, 0 when no row has this id.
        return updateOK;
    }
}
