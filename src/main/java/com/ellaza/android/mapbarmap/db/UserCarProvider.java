/*
 * Exposes one SQLite table of user cars through a content provider, whose inner SQLiteOpenHelper
 * opens the database lazily and keeps its handles. A static UriMatcher routes each call. The
 * usercar path works on the whole table with the caller's selection. The usercar/<key> path
 * replaces the selection with a match on the key: the plate number for query and delete, but the
 * original plate for update. Query cursors watch the request uri, delete and successful updates
 * notify it, and insert notifies the new row's uri.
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
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 自定义provider 用于与自己的数据库进行:增\删\改\查操作
 *
 */
public class UserCarProvider extends ContentProvider {

	private static final String DATABASE_NAME = "usercar.db";
	private static final int DATABASE_VERSION = 1;
	private static final String CAR_TABLE_NAME = "table_user_car";
	private static final UriMatcher sUriMatcher;
	private static final int USER_CAR = 1;

	private static final int USER_CAR_ = 2;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(UserCarProviderConfigs.AUTHORITY, "usercar",
				USER_CAR);

		// 并且可以接受一个车牌号作为路由条件
		sUriMatcher.addURI(UserCarProviderConfigs.AUTHORITY, "usercar/*",
				USER_CAR_);
	}

	private DatabaseHelper mOpenHelper;

	private class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Each handle is opened on first request and then reused, so later calls never reopen the
		 * database.
		 */
		private SQLiteDatabase writableDatabase;
		private SQLiteDatabase readableDatabase;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public SQLiteDatabase getReadableDatabase() {
			if (readableDatabase == null) {
				readableDatabase = super.getReadableDatabase();
			}
			return readableDatabase;
		}

		@Override
		public SQLiteDatabase getWritableDatabase() {
			if (writableDatabase == null) {
				writableDatabase = super.getWritableDatabase();
			}
			return writableDatabase;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The defaults apply only when a column is left out of the insert; putting null into
			// cartype or cardynamictype breaks NOT NULL, so db.insert returns -1 and insertOne
			// returns null.
			StringBuilder table_password = new StringBuilder();
			table_password.append("CREATE TABLE ");
			table_password.append(CAR_TABLE_NAME);
			table_password.append(" (");
			table_password.append(BaseColumns._ID);
			table_password.append(" TEXT PRIMARY KEY,");
			table_password.append(UserCarProviderConfigs.UserCar.CAR_PIC);
			table_password.append(" TEXT ,");
			table_password.append(UserCarProviderConfigs.UserCar.CAR_PLATE_NUM);
			table_password.append(" TEXT,");
			table_password.append(UserCarProviderConfigs.UserCar.CAR_ORIGINAL);
			table_password.append(" TEXT,");
			table_password.append(UserCarProviderConfigs.UserCar.COMMON_CAR);
			table_password.append(" INTEGER DEFAULT 0,");
			table_password.append(UserCarProviderConfigs.UserCar.CAR_TYPE);
			table_password.append(" TEXT NOT NULL DEFAULT '小客车',");
			table_password.append(UserCarProviderConfigs.UserCar.CAR_DYNAMIC_TYPE);
			table_password.append(" TEXT NOT NULL DEFAULT '燃油');");
			db.execSQL(table_password.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	@Override
	public boolean onCreate() {
		// Only the helper is made here; the database file opens on the first query or write.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
			@Nullable String selection, @Nullable String[] selectionArgs,
			@Nullable String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor queryCursor;
		switch (sUriMatcher.match(uri)) {
		case USER_CAR:
			queryCursor = db.query(CAR_TABLE_NAME, projection, selection,
					selectionArgs, null, null, sortOrder);
			// Lets a later notifyChange on this uri tell the cursor's holder that the data
			// changed.
			queryCursor.setNotificationUri(getContext().getContentResolver(),
					uri);
			break;
		case USER_CAR_:
			String where = UserCarProviderConfigs.UserCar.CAR_PLATE_NUM + "=?";
			queryCursor = db.query(CAR_TABLE_NAME, projection, where,
					new String[] { uri.getPathSegments().get(1) }, null, null,
					sortOrder);
			queryCursor.setNotificationUri(getContext().getContentResolver(),
					uri);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return queryCursor;
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case USER_CAR:
		case USER_CAR_:
			return UserCarProviderConfigs.UserCar.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		switch (sUriMatcher.match(uri)) {
		case USER_CAR:
		case USER_CAR_:
			return insertOne(values);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private Uri insertOne(ContentValues values) {
		Uri outUri = null;
		if (values != null) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			long rowId = db.insert(CAR_TABLE_NAME, null, values);
			// db.insert returns -1 on a rejected row; the id is SQLite's rowid, separate from the
			// text _id column, so rowid 3 gives .../usercar/3.
			if (rowId > 0) {
				outUri = ContentUris.withAppendedId(
						UserCarProviderConfigs.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(outUri, null);
			}
		}
		return outUri;
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection,
			@Nullable String[] selectionArgs) {
        int count = 0;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
		case USER_CAR:
			// A null selection deletes every row and returns their count; the notification below
			// is sent even when nothing was deleted.
			count = db.delete(CAR_TABLE_NAME, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case USER_CAR_:
			String where = UserCarProviderConfigs.UserCar.CAR_PLATE_NUM + "=?";
            count = db.delete(CAR_TABLE_NAME, where,
                    new String[] { uri.getPathSegments().get(1) });
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values,
			@Nullable String selection, @Nullable String[] selectionArgs) {
        int count;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
		case USER_CAR:
            count = db.update(CAR_TABLE_NAME, values, selection,
                    selectionArgs);
			break;
		case USER_CAR_:
            // Unlike query and delete, the key is matched against caroriginal, so a values map
            // that changes carplatenum still finds the row by its original plate.
            String where = UserCarProviderConfigs.UserCar.CAR_ORIGINAL + "=?";
            count = db.update(CAR_TABLE_NAME, values, where,
                    new String[] { uri.getPathSegments().get(1) });
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// A count of 0 from either branch returns without notifying observers.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
