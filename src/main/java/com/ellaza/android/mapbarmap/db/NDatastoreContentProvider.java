/*
 * Serves one SQLite table of download records to other components through the ContentResolver. The
 * static UriMatcher splits each request into a whole-table case and a single-row case. In the
 * whole-table case the caller's where clause and arguments pass straight to SQLite. In the
 * single-row case the uri's last path segment is bound against the ID column and replaces the
 * caller's clause. All operations share the one DatabaseHelper made in onCreate, which opens the
 * database on first use and keeps the opened objects; insert and delete notify observers, and
 * query cursors are registered on the requested uri.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class NDatastoreContentProvider extends ContentProvider {

    private static final String DATASTORE_DOWNLOAD_TABLE_NAME = "table_datastore_download";

    private static final int DATASTORE_DOWNLOAD = 1;
    private static final int DATASTORE_DOWNLOAD_ID = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(NDatastoreDownloadItemConfig.AUTHORITY, NDatastoreDownloadItemConfig.TYPE_DOWNLOADS,
                DATASTORE_DOWNLOAD);
        sUriMatcher.addURI(NDatastoreDownloadItemConfig.AUTHORITY, NDatastoreDownloadItemConfig.TYPE_DOWNLOADS + "/*",
                DATASTORE_DOWNLOAD_ID);
    }

    /**
     * Created in onCreate and shared by insert, delete, query and update.
     */
    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Building the SQLiteOpenHelper does not open the file; the helper's onCreate, and so the
        // CREATE TABLE, runs on the first database request.
        mOpenHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (sUriMatcher.match(uri)) {
        case DATASTORE_DOWNLOAD:// 返回多行数据
            return NDatastoreDownloadItemConfig.DownloadItem.CONTENT_ITEMS_TYPE;
        case DATASTORE_DOWNLOAD_ID:// 返回一行数据
            return NDatastoreDownloadItemConfig.DownloadItem.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
    * 插入一行数据，返回这一行的Uri
    */
    private Uri insertOne(ContentValues values) {
        // On success the result is DOWNLOADS_URI plus the ID value as one encoded segment, so it
        // matches DATASTORE_DOWNLOAD_ID and can be handed back to query, update or delete.
        Uri resultUri = null;
        if (values != null) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 instead of throwing when the row is refused, for
            // example when ID repeats an existing primary key or when the NOT NULL column STATUS
            // is missing; no uri is built and no notification is sent then.
            long rowId = db.insert(DATASTORE_DOWNLOAD_TABLE_NAME, null, values);
            // The URI built below carries the text ID column, not SQLite's internal rowid. ID is a
            // TEXT primary key, so the table keeps a separate rowid.
            if (rowId > 0) {
                // 数据发生变化，值得insert了个数据，通知其它监听本个URI的监听器
                resultUri = NDatastoreDownloadItemConfig.DOWNLOADS_URI.buildUpon()
                        .appendPath(values.getAsString(NDatastoreDownloadItemConfig.DownloadItem.ID)).build();
                //insert的时候包括了more以及id信息，所以在这里不用区分是DATASTORE_DOWNLOAD，还是DATASTORE_DOWNLOAD_ID类型的
                getContext().getContentResolver().notifyChange(resultUri, null);
            }
        }
        // Null when values is null or the insert was refused, which the resolver passes back to
        // the caller as a failed insert.
        return resultUri;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Both patterns insert the same way: the row's key comes from the ID entry in values, so
        // any segment on the request uri is ignored.
        switch (sUriMatcher.match(uri)) { //根据Uri判断
        case DATASTORE_DOWNLOAD:
        case DATASTORE_DOWNLOAD_ID:// 插入一行数据
            return insertOne(values);
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();  //获取数据库的操作对象
        int delCount = 0;
        switch (sUriMatcher.match(uri)) {
        // With a null where, SQLite deletes every row of the table.
        case DATASTORE_DOWNLOAD://删除多条数据，范畴是整个表
            //Uri中有包含参数，用的参数，在这里不起作用，如有必要，需要你自己解析处理。
            delCount = db.delete(DATASTORE_DOWNLOAD_TABLE_NAME, where, whereArgs);
            break;
        case DATASTORE_DOWNLOAD_ID:// 删除一条数据
            //查找出数据的id，表内都不可能包含重复的id。
            String rowId = uri.getPathSegments().get(1);
            // getPathSegments returns decoded segments, so for downloads/YQ%3D%3D%0A the bound
            // value is YQ==\n, the exact ID text the helper classes store; the caller's where and
            // whereArgs are not used in this branch.
            String mWhere = NDatastoreDownloadItemConfig.DownloadItem.ID + "=?";
            //不能使用client请求时候的Uri了，被去掉id了。所以这里要用新的参数mWhere。
            //在这里的时候uri直接携带ID就行，不用再带入where，因为这个URI就是为了查找到某一行而特意生成的
            delCount = db.delete(DATASTORE_DOWNLOAD_TABLE_NAME, mWhere, new String[] {rowId});
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent on the request uri after either branch, also when delCount is zero.
        getContext().getContentResolver().notifyChange(uri, null); //数据变化了，这里需要通知监听对象
        return delCount;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String where, @Nullable String[] whereArgs,
            @Nullable String sortOrder) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();  // 获取数据库的操作对象
        Cursor cursor = null;
        switch (sUriMatcher.match(uri)) {//根据Uri判断
        case DATASTORE_DOWNLOAD:// 返回多行数据
            //查询DATASTORE_DOWNLOAD_TABLE_NAME表，条件是where
            cursor = db.query(DATASTORE_DOWNLOAD_TABLE_NAME, projection, where, whereArgs, null, null, sortOrder);
            // Registering the cursor on the request uri lets it see changes to that uri; a cursor
            // on the whole table also sees the downloads/<ID> notifications from insert, since
            // cursors listen for descendant uris too.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        case DATASTORE_DOWNLOAD_ID:// 返回一行数据
            //查询DATASTORE_DOWNLOAD_TABLE_NAME表，条件是id=rowId
            String rowId = uri.getPathSegments().get(1);
            // Same binding as delete: the decoded segment must equal ID exactly, so at most one
            // row comes back because ID is the primary key.
            String mWhere = NDatastoreDownloadItemConfig.DownloadItem.ID + "=?";
            cursor = db.query(DATASTORE_DOWNLOAD_TABLE_NAME, projection, mWhere, new String[] {rowId}, null, null,
                    sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String where, @Nullable String[] whereArgs,
            @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal) {
        // The cancellation signal is dropped and the query runs to completion through the
        // five-argument overload.
        return query(uri, projection, where, whereArgs, sortOrder);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String where, @Nullable String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();  //获取数据库对象
        int updateCount = 0;
        switch (sUriMatcher.match(uri)) {
        // Whole-table update passes where and whereArgs to SQLite unchanged; a null where updates
        // every row.
        case DATASTORE_DOWNLOAD://update多条数据
            //同delete
            updateCount = db.update(DATASTORE_DOWNLOAD_TABLE_NAME, values, where, whereArgs);
            break;
        case DATASTORE_DOWNLOAD_ID:// update一条数据
            // The caller's where and whereArgs are replaced by ID=? and the segment, so arguments
            // sent with a row uri have no effect.
            String rowId = uri.getPathSegments().get(1);
            String mWhere = NDatastoreDownloadItemConfig.DownloadItem.ID + "=?";
            //同delete
            updateCount = db.update(DATASTORE_DOWNLOAD_TABLE_NAME, values, mWhere, new String[] {rowId}); //数据统一更新
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // SQLite's count of changed rows, 0 when no row matched.
        return updateCount;

    }

    /**
     * Opens datastore_download.db at schema version 2 and keeps the first opened readable and
     * writable database objects for reuse.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "datastore_download.db";
        private static final int DB_VERSION = 2;
        private SQLiteDatabase readableDb;
        private SQLiteDatabase writableDb;

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (Log.isLoggable(LogTag.DATA_STORE, 3)) {
                Log.is(LogTag.DATA_STORE, " -->> ");
            }
            // ID is the TEXT primary key, so a second insert with the same ID fails. RECORD_TIME
            // and LAST_MODIFY_STATUS_TIME fall back to CURRENT_TIMESTAMP only when an insert
            // leaves them out, and LAST_OPERATE_STATUS_TIME may stay NULL.
            db.execSQL("CREATE TABLE " +
                    DATASTORE_DOWNLOAD_TABLE_NAME + " (" +
                    NDatastoreDownloadItemConfig.DownloadItem.ID + " TEXT PRIMARY KEY," +
                    NDatastoreDownloadItemConfig.DownloadItem.STATUS + " INTEGER NOT NULL," +
                    NDatastoreDownloadItemConfig.DownloadItem.STATUSPROVIDER + " INTEGER," +
                    NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                    NDatastoreDownloadItemConfig.DownloadItem.LASTMODIFYSTATUSTIME +
                    " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                    NDatastoreDownloadItemConfig.DownloadItem.LASTOPERATESTATUSTIME + " TIMESTAMP NULL, "
                    + NDatastoreDownloadItemConfig.DownloadItem.DESC + " TEXT " + ");");
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            // The first call opens through SQLiteOpenHelper and keeps the result; later calls
            // return that same object without opening again.
            if (readableDb == null) {
                readableDb = super.getReadableDatabase();
            }
            return readableDb;
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            if (writableDb == null) {
                writableDb = super.getWritableDatabase();
            }
            return writableDb;
        }

        private void upgradeTables() {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (Log.isLoggable(LogTag.DATA_STORE, 3)) {
                Log.is(LogTag.DATA_STORE, " Datastore need onUpgrade. ");
            }
            upgradeTables();
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (Log.isLoggable(LogTag.DATA_STORE, 3)) {
                Log.is(LogTag.DATA_STORE, " Datastore need onDowngrade. ");
            }
        }
    }
}
