package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table, downloadinfo, with an autoincrement id. It has no unique constraint on (userID,
 * taskID); DownloadInfoDao.save keeps one row per pair by querying first.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    private static SQLiteDatabase.CursorFactory CURSOR_FACTORY = null; // CursorFactory 设置为null,使用默认值
    /**
     * onUpgrade is empty, so raising VERSION leaves the existing table unchanged. onCreate runs
     * only for a new database.
     */
    private static int VERSION = 1;
    private static final String DATABASE_NAME = "filedownloader";

    protected static final String TABLE_NAME = "downloadinfo";

    protected static final String USER_ID = "userID";
    protected static final String TASK_ID = "taskID";
    protected static final String URL = "url";
    protected static final String FILE_PATH = "filePath";
    protected static final String FILE_NAME = "fileName";
    protected static final String FILE_SIZE = "fileSize";
    protected static final String DOWNLOAD_SIZE = "downLoadSize";
    protected static final String UPDATE_TYPE = "updateType";
    protected static final String DEX_VERSION = "dexVersion";
    protected static final String MODEL = "model";

    public DownloadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , ");
        sb.append(USER_ID).append(" VARCHAR, ");
        sb.append(TASK_ID).append(" VARCHAR, ");
        sb.append(URL).append(" VARCHAR, ");
        sb.append(FILE_PATH).append(" VARCHAR, ");
        sb.append(FILE_NAME).append(" VARCHAR, ");
        // Declared VARCHAR: with TEXT affinity the long sizes are stored as text and read back
        // through getLong.
        sb.append(FILE_SIZE).append(" VARCHAR, ");
        sb.append(DOWNLOAD_SIZE).append(" VARCHAR, ");
        sb.append(UPDATE_TYPE).append(" INTEGER, ");
        sb.append(DEX_VERSION).append(" INTEGER, ");
        sb.append(MODEL).append(" VARCHAR )");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

}
