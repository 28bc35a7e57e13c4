/*
 * Exposes one process-wide favorites store whose items live in native code. Each instance method
 * logs, passes the item's native handle or an index to a static native call, and returns that
 * call's result. The wrapper itself keeps no state.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NcPoiFavoriteItem;

public class NcPoiFavorites {
	private static final String TAG = "[NcPoiFavorites]";

	/**
	 * Holder idiom: the instance is created by class initialization the first time getInstance
	 * touches SingletonHolder.
	 */
	private static class SingletonHolder {
		public static final NcPoiFavorites instance = new NcPoiFavorites();
	}

	public static NcPoiFavorites getInstance() {
		return SingletonHolder.instance;
	}

	public boolean addItem(NcPoiFavoriteItem item) {
		Logger.d(8, TAG, "[addItem] item is "
				+ item);
		// item must be non-null: the log line accepts null, but getHandle then throws
		// NullPointerException.
		return nativeAddItem(item.getHandle());
	}

	public boolean removeItem(NcPoiFavoriteItem item) {
		Logger.d(8, TAG, "[removeItem] item is "
				+ item);
		return nativeRemoveItem(item.getHandle());
	}

	public boolean itemExists(NcPoiFavoriteItem item) {
		Logger.d(8, TAG, "[itemExists] item is "
				+ item);
		return nativeItemExists(item.getHandle());
	}

	public boolean saveItem(NcPoiFavoriteItem item) {
		Logger.d(8, TAG, "[saveItem] item is "
				+ item);
		return nativeSaveItem(item.getHandle());
	}

	public int getItemCount() {
		return nativeGetItemCount();
	}

	public NcPoiFavoriteItem getItemAtIndex(int index) {
		return nativeGetItemAtIndex(index);
	}

	private static native boolean nativeAddItem(long item);

	private static native boolean nativeRemoveItem(long item);

	private static native boolean nativeItemExists(long item);

	private static native boolean nativeSaveItem(long item);

	private static native int nativeGetItemCount();

	private static native NcPoiFavoriteItem nativeGetItemAtIndex(int index);

}
