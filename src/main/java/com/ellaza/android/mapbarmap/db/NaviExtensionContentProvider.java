/*
 * Keeps string key/value pairs in a process-wide table and serves them through content URIs of the
 * form "extension/<key>". insert and update store the "VALUE" entry of the given values under the
 * key. delete removes the key, and query returns a one-row cursor with KEY and VALUE columns, or
 * null when the key is absent. insert and delete notify observers of the URI, but update does not.
 * Any URI that does not match the pattern throws IllegalArgumentException.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Hashtable;

public class NaviExtensionContentProvider extends ContentProvider {
	
	private static final UriMatcher sUriMatcher;
	private static final int NAVI_SEARCH_EXTENSION = 2;
	
	/**
	 * Static, so every provider instance in the process shares one in-memory store, and it is
	 * empty again after a restart. Hashtable takes no null key or value, so insert and update
	 * store nothing for a missing "VALUE".
	 */
	private static Hashtable<CharSequence, CharSequence> mBundle = new Hashtable<CharSequence, CharSequence>();
	
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// "*" matches exactly one segment, so every handler can read the key as path segment 1;
		// e.g. .../extension/speed gives key "speed", while .../extension/a/b matches nothing and
		// throws.
		sUriMatcher.addURI("com.ellaza.android.navitruck.mapbarmap.db.NaviExtensionProvider", "extension/*", NAVI_SEARCH_EXTENSION);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case NAVI_SEARCH_EXTENSION : 
			// An item type, since each matched URI names exactly one key.
			return "vnd.android.cursor.item/vnd.mapbar.android.datastore.extensions";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		switch (sUriMatcher .match(uri)){
		case NAVI_SEARCH_EXTENSION:
			if(values == null || values.get("VALUE") == null){
				// With no values, or no value, nothing is stored, no change is notified, and
				// insert returns null.
				uri = null;
			} else {
				String key = uri.getPathSegments().get(1);
				// The cast means a non-String VALUE, such as an Integer, throws ClassCastException
				// instead of being stored.
				String value = (String)values.get("VALUE");
				mBundle.put(key, value);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// On success the caller gets back the request URI itself, since the key already identifies
		// the row.
		return uri;
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		switch (sUriMatcher .match(uri)){
		case NAVI_SEARCH_EXTENSION:
			String key = uri.getPathSegments().get(1);
			// remove returns the previous value, so the count is 1 only when the key existed;
			// observers are notified either way.
			boolean result = mBundle.remove(key) != null ? true : false;
			getContext().getContentResolver().notifyChange(uri, null);
			return result ? 1 : 0;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs,
			@Nullable String sortOrder) {
		switch (sUriMatcher .match(uri)){
		case NAVI_SEARCH_EXTENSION:
			String key = uri.getPathSegments().get(1);
			KeyValueCursor cursor = null;
			// A missing key yields a null cursor rather than an empty one, so callers must check
			// for null.
			if(mBundle.containsKey(key)){
				CharSequence value = mBundle.get(key);
				cursor = new KeyValueCursor(key, value != null?value.toString():null);
			}
			return cursor;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs,
			@Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal) {
		// The cancellation signal is ignored; the lookup is a single table read.
		return query(uri, projection, selection, selectionArgs, sortOrder);
	}
	
	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		switch (sUriMatcher .match(uri)){
		case NAVI_SEARCH_EXTENSION:
			String key = uri.getPathSegments().get(1);
			boolean result = false;
			if(values != null && values.get("VALUE") != null){
				String value = (String) values.get("VALUE");
				// put returns the previous value, so update stores a new key but reports 0 for it;
				// e.g. updating an absent "x" stores it and returns 0, while updating it again
				// returns 1.
				result = mBundle.put(key, value) != null ? true : false;
			}
			return result ? 1 : 0;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	
	/**
	 * A read-only cursor over one pair, with column 0 for KEY and column 1 for VALUE; query only
	 * builds it with a non-null key, so it always has one row.
	 */
	private class KeyValueCursor extends AbstractCursor {
		
		private String key;
		private String value;
		
		KeyValueCursor(String key, String value){
			this.key = key;
			this.value = value;
		}

		@Override
		public int getCount(){
			return key == null ? 0 : 1;
		}

		@Override
		public String[] getColumnNames(){
			return key != null ? new String[]{"KEY", "VALUE"} : new String[1];
		}
		
		@Override
		public int getColumnIndex(String columnName){
			if("KEY".equals(columnName)){
				return 0;
			} else if("VALUE".equals(columnName)){
				return 1;
			} else {
				// Other names fall back to AbstractCursor's search of getColumnNames, which finds
				// nothing and returns -1.
				return super.getColumnIndex(columnName);
			}
		}

		@Override
		public String getString(int column){
			// Any column other than 0 or 1 reads as null.
			String result = null;
			switch (column) {
			case 0:
				result = key;
				break;
			case 1:
				result = value;
				break;
			}
			return result;
		}
		
		@Override
		@Deprecated
		public short getShort(int column){
			// The numeric getters all return 0, so the pair can only be read as strings.
			return 0;
		}
		
		@Override
		@Deprecated
		public int getInt(int column){
			return 0;
		}
	
		@Override
		@Deprecated
		public long getLong(int column){
			return 0;
		}
	
		@Override
		@Deprecated
		public float getFloat(int column){
			return 0;
		}
	
		@Override
		@Deprecated
		public double getDouble(int column){
			return 0;
		}
		
		@Override
		public boolean isNull(int column){
			// The answer ignores the column and depends only on the key, so with a key present the
			// VALUE column is never reported null.
			return key == null;
		}
	}
}
