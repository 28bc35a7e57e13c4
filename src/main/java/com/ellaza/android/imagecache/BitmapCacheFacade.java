/*
 * Passes calls straight through to the BitmapCache singleton to remove, read and store images, and
 * remove clears both memory and disk.
 */
package com.ellaza.android.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class BitmapCacheFacade {

	public static class SingletonHolder {
		private static final BitmapCacheFacade INSTANCE = new BitmapCacheFacade();
	}

	private BitmapCacheFacade() {
	}

	public static BitmapCacheFacade getInstance() {
		return SingletonHolder.INSTANCE;
	}
	/**
	 * 从本地缓存中移除
	 *
	 * @param src
	 * @return
	 */
	public boolean removeFromMemory(String src) {
		// Returns true for any non-empty key, whether or not an entry was present.
		boolean removed = false;
		if (TextUtils.isEmpty(src) == false) {
			BitmapCache.getInstance().removeFromMemory(src);
			removed = true;
		}
		return removed;
	}
	public void removeFromDisk(String src){
		BitmapCache.getInstance().removeFromDisk(src);
	}
	public Bitmap getFromMemory(String src) {
		return BitmapCache.getInstance().getFromMemory(src);
	}

	public void putToMemory(String src, Bitmap imageBitmap) {
		BitmapCache.getInstance().putToMemory(src, imageBitmap);
	}

	public void putToDiskAsync(String src, Bitmap imageBitmap) {
		BitmapCache.getInstance().writeToDiskAsync(src, imageBitmap);
	}

	public void remove(String src) {
		removeFromMemory(src);
		// Memory is cleared at once, but the disk removal is only queued and finishes later.
		removeFromDisk(src);
	}
}
