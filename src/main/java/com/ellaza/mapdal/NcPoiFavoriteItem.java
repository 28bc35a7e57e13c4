/*
 * Represents a favorite POI backed by a native object whose handle is kept in the inherited
 * mHandle. Each public constructor asks native code to allocate that object, either from an
 * existing PoiItem's handle or from a JSON string. setAlias and getAlias then work on the handle,
 * and only log when it is 0.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

public class NcPoiFavoriteItem extends PoiItem {
	private static final String TAG = "[NcPoiFavoriteItem]";
	
	private NcPoiFavoriteItem(long handle) {
		super(handle);
	}
	
	public NcPoiFavoriteItem(PoiItem item) {
		mHandle = nativeAllocWithPoiItem(this, item.getHandle());
	}
	
	public NcPoiFavoriteItem(String alias, Point pos, Point entrence, String address) {
		// A temporary PoiItem carries alias, position and entry point into native allocation; the
		// address is applied afterwards through setAddress, and only when it is not null.
		PoiItem item = new PoiItem(-1, -1, alias, pos, entrence);
		mHandle = nativeAllocWithPoiItem(this, item.getHandle());
		if (mHandle == 0) {
			// no native engine (the stand-in): the values it would copy from item
			name = alias;
			position = pos;
			entryPoint = entrence;
		}
		if (address != null) {
			setAddress(address);
		}
	}
	
	public NcPoiFavoriteItem(String json) {
		mHandle = nativeAllocWithJson(this, json);
	}	
	
	public void setAlias(String alias) {
		if (mHandle != 0) {
			nativeSetAlias(mHandle, alias);
		} else {
			Logger.e(TAG, "[setAlias] handle is NULL!");
		}
	}
	
	public String getAlias() {
		String ret = null;
		if (mHandle != 0) {
			ret = nativeGetAlias(mHandle);
		} else {
			Logger.e(TAG, "[getAlias] handle is NULL!");
		}
		return ret;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("NcPoiFavoriteItem [");
		sb.append(super.toString());
		sb.append("]");
		return sb.toString();
	}

	private static native long nativeAllocWithPoiItem(NcPoiFavoriteItem entity,
			long poiItemHandle);

	private static native long nativeAllocWithJson(NcPoiFavoriteItem entity, String json);

	private static native void nativeSetAlias(long handle, String alias);

	private static native String nativeGetAlias(long handle);
}
