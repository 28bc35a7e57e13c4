package com.ellaza.android.sdkota.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 数据库访问实现
 */
public class DownloadInfoDao {

    private DownloadDbHelper dbHelper;
    private SQLiteDatabase db;

    private int retryCount = 0; // 重试次数

    public DownloadInfoDao(Context context) {
        dbHelper = new DownloadDbHelper(context);
    }

    /**
     * Stores one row per (userID, taskID): updates the row if one exists, otherwise inserts a new
     * one. Returns false when the row could not be stored.
     */
    public final boolean save(DownloadInfo info) {

        ContentValues values = new ContentValues();
        values.put(DownloadDbHelper.USER_ID, info.getUserID());
        values.put(DownloadDbHelper.TASK_ID, info.getTaskID());
        values.put(DownloadDbHelper.DOWNLOAD_SIZE, info.getDownloadSize());
        values.put(DownloadDbHelper.FILE_NAME, info.getFileName());
        values.put(DownloadDbHelper.FILE_PATH, info.getFilePath());
        values.put(DownloadDbHelper.FILE_SIZE, info.getFileSize());
        values.put(DownloadDbHelper.URL, info.getUrl());
        values.put(DownloadDbHelper.UPDATE_TYPE, info.getUpdateType());
        values.put(DownloadDbHelper.DEX_VERSION, info.getDexVersion());
        values.put(DownloadDbHelper.MODEL, info.getModel());

        Cursor cursor = null;

        try {
            // Assigned to the shared db field and closed before the method returns.
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("SELECT * from " + DownloadDbHelper.TABLE_NAME + " WHERE " + DownloadDbHelper.USER_ID + " = ? AND " + DownloadDbHelper.TASK_ID + " = ? ", new String[]{info.getUserID(), info.getTaskID()});

            if (cursor.moveToNext()) {
                // update
                db.update(DownloadDbHelper.TABLE_NAME, values, DownloadDbHelper.USER_ID + " = ? AND " + DownloadDbHelper.TASK_ID + " = ? ", new String[]{info.getUserID(), info.getTaskID()});
            } else {
                // insert
                db.insert(DownloadDbHelper.TABLE_NAME, null, values);
            }

            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

        } catch (Exception e) {
            // Up to five attempts in all. Failures one to four each retry recursively; the fifth
            // gives up, resets the counter and returns false.
            retryCount++;

            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

            if (retryCount < 5) {
                return save(info);
            }
            retryCount = 0;
            return false;
        }
        // Resets the counter so the next save gets its full set of attempts.
        retryCount = 0;
        return true;
    }

    /**
     * Has no try, so query errors reach the caller. Returns an empty list for an empty table.
     */
    public final ArrayList<DownloadInfo> loadAll() {
        ArrayList<DownloadInfo> infoList = new ArrayList<>();
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * from " + DownloadDbHelper.TABLE_NAME, null);

        while (cursor.moveToNext()) {
            infoList.add(fromCursor(cursor));
        }

        if (cursor != null) {
            cursor.close();
        }

        if (db != null) {
            db.close();
        }

        return infoList;
    }

    /**
     * Errors are printed, and whatever rows were read so far are returned. A null userId becomes
     * the text "null" through String.valueOf, so it matches only rows stored with that text.
     */
    public final ArrayList<DownloadInfo> loadByUser(String userId) {
        ArrayList<DownloadInfo> infoList = new ArrayList<>();
        db = dbHelper.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * from " + DownloadDbHelper.TABLE_NAME + " WHERE " + DownloadDbHelper.USER_ID + " = ?", new String[]{String.valueOf(userId)});

            while (cursor.moveToNext()) {
                infoList.add(fromCursor(cursor));
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (db != null) {
            db.close();
        }

        return infoList;
    }

    /**
     * Reads by column name. The two sizes are stored in VARCHAR columns and converted back with
     * getLong.
     */
    private static DownloadInfo fromCursor(Cursor cursor) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadSize(cursor.getLong(cursor.getColumnIndex(DownloadDbHelper.DOWNLOAD_SIZE)));
        downloadInfo.setFileName(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.FILE_NAME)));
        downloadInfo.setFilePath(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.FILE_PATH)));
        downloadInfo.setFileSize(cursor.getLong(cursor.getColumnIndex(DownloadDbHelper.FILE_SIZE)));
        downloadInfo.setUrl(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.URL)));
        downloadInfo.setTaskID(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.TASK_ID)));
        downloadInfo.setUserID(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.USER_ID)));
        downloadInfo.setUpdateType(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.UPDATE_TYPE)));
        downloadInfo.setDexVersion(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.DEX_VERSION)));
        downloadInfo.setModel(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.MODEL)));
        return downloadInfo;
    }

    /**
     * Deletes only the rows matching both userId and taskID.
     */
    public final void delete(String userId, String taskID) {
        db = dbHelper.getWritableDatabase();
        db.delete(DownloadDbHelper.TABLE_NAME, DownloadDbHelper.USER_ID + " = ? AND " + DownloadDbHelper.TASK_ID + " = ? ", new String[]{userId, taskID});
        db.close();
    }

}
