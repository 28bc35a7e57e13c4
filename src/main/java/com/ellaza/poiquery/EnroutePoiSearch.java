/*
 * Wraps a native en-route POI search object identified by mHandle, which the constructor gets from
 * nativeCreate together with an inner listener. Every public setter, getter, query and cancel
 * first checks that the handle is non-zero and otherwise only logs. Native callbacks arrive on the
 * inner listener, which passes each event to every listener registered through addListener.
 * Subclasses reuse the handle and the protected native methods to add their own search parameters,
 * and finalize destroys the native object.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class EnroutePoiSearch {
	private static final String TAG = "[EnroutePoiSearch]";
	/**
	 * Zero means there is no native object, either before construction returns or after finalize
	 * has destroyed it; every wrapper method tests this before calling native code.
	 */
	protected long mHandle = 0;
	/**
	 * Passed to native code at creation; it reads mOutListeners at call time, so listeners added
	 * after construction still receive events.
	 */
	private EnroutePoiSearchListener mInnerListener = new EnroutePoiSearchListener() {
		
		@Override
		public void onEnroutePoiSearch(int dataType, Object data) {
			// The ArrayList iterator throws ConcurrentModificationException if a listener adds or
			// removes listeners from inside this callback.
			for (Iterator<EnroutePoiSearchListener> iterator = mOutListeners.iterator(); iterator.hasNext();) {
				EnroutePoiSearchListener enroutePoiSearchListener = iterator.next();
				enroutePoiSearchListener.onEnroutePoiSearch(dataType, data);
			}
		}
	};
	/**
	 * Handle behind mResult; comparing against it lets updateResult skip rebuilding the wrapper
	 * when the same native result is reported again.
	 */
	private long mResultHandle = 0;
	private PoiSearchResult mResult = null;
	private ArrayList<EnroutePoiSearchListener> mOutListeners = new ArrayList<EnroutePoiSearchListener>();

	
	// Rebuilds the cached result only when the native result handle changes.
	private void updateResult(long handle) {
		if (handle != mResultHandle) {
			mResult = new PoiSearchResult(handle);
			mResultHandle = handle;
		}
	}
	
	public EnroutePoiSearch() {
		// Field initializers have already run at this point, so the inner listener passed here is
		// non-null.
		mHandle = nativeCreate(this, mInnerListener);
	}
	
	/**
	 * Returns the cached wrapper, which stays null until updateResult has recorded a non-zero
	 * handle, because mResultHandle starts at 0.
	 */
	public PoiSearchResult getSearchResult() {
		return mResult;
	}
	
	public void setDataPreference(int dataPreference) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setDataPreference] dataPreference = " + dataPreference);
			nativeSetDataPreference(mHandle, dataPreference);
		} else
			Logger.i(8, TAG, "[setDataPreference] handle = NULL");
	}
	
	public int getDataPreference() {
		int dataPreference = 0;
		// Callers cannot tell this fallback 0 apart from a native value of 0.
		if (mHandle != 0) {
			Logger.i(8, TAG, "[getDataPreference]");
			dataPreference = nativeGetDataPreference(mHandle);
		} else
			Logger.i(8, TAG, "[getDataPreference] handle = NULL");
		return dataPreference;
	}
	
	public void setKeyword(String keyword) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setKeyword] keyword = " + keyword);
			nativeSetKeyword(mHandle, keyword);
		} else
			Logger.i(8, TAG, "[setKeyword] handle = NULL");
	}
	
	public String getKeyword() {
		String keyword = null;
		if (mHandle != 0) {
			Logger.i(8, TAG, "[getKeyword]");
			keyword = nativeGetKeyword(mHandle);
		} else
			Logger.i(8, TAG, "[getKeyword] handle = NULL");
		return keyword;
	}

	public void setMaxPoiCount(int maxPoiCount) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setMaxPoiCount] maxPoiCount = " + maxPoiCount);
			nativeSetMaxPoiCount(mHandle, maxPoiCount);
		} else
			Logger.i(8, TAG, "[setMaxPoiCount] handle = NULL");
	}

	public int getMaxPoiCount() {
		int maxPoiCount = 0;
		if (mHandle != 0) {
			Logger.i(8,TAG, "[getMaxPoiCount]");
			maxPoiCount = nativeGetMaxPoiCount(mHandle);
		} else
			Logger.i(8, TAG, "[getMaxPoiCount] handle = NULL");
		return maxPoiCount;
	}
	
	public void query() {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[query]");
			nativeQuery(mHandle);
		} else
			Logger.i(8, TAG, "[query] handle = NULL");
	}
	
	public void cancel() {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[cancel]");
			nativeCancel(mHandle);
		} else
			Logger.i(8, TAG, "[cancel] handle = NULL");
	}
	
	/**
	 * There is no duplicate check: a listener added twice is called twice per event, and a null
	 * entry makes dispatch throw NullPointerException.
	 */
	public void addListener(EnroutePoiSearchListener listener) {
		mOutListeners.add(listener);
	}
	
	public void removeListener(EnroutePoiSearchListener listener){
		// ArrayList.remove drops only the first matching entry, so one call undoes one
		// addListener.
		mOutListeners.remove(listener);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (mHandle != 0) {
				nativeDestroy(mHandle);
				mHandle = 0;
			}
		} finally {
			super.finalize();
		}
	}

	
	/**
	 * Receives each event forwarded by the inner listener, with dataType and data exactly as
	 * native code supplied them.
	 */
	public interface EnroutePoiSearchListener {

		public void onEnroutePoiSearch(int dataType, Object data);
	}
	
	
	

	private static native long nativeCreate(EnroutePoiSearch instance, EnroutePoiSearchListener listener);
	
	protected static native void nativeSetDataPreference(long handle, int dataPreference);
	private static native int nativeGetDataPreference(long handle);
	private static native void nativeSetKeyword(long handle, String keyword);
	private static native String nativeGetKeyword(long handle);
	private static native void nativeSetMaxPoiCount(long handle, int maxPoiCount);
	private static native int nativeGetMaxPoiCount(long handle);
	
	private static native void nativeQuery(long handle);
	private static native void nativeCancel(long handle);
	
	private static native void nativeDestroy(long handle);
	
	/**
	 * The protected natives below take the handle explicitly, so the offline and online subclasses
	 * can set their own parameters on the same native object.
	 */
	protected static native void nativeSetRoute(long handle, long routeBaseHandle);
	
	protected static native void nativeSetCarPosition(long handle, int carPosition_x, int carPosition_y);
	protected static native void nativeSetEnrouteSearchWidth(long handle, int enrouteSearchWidth);
	protected static native int nativeGetEnrouteSearchWidth(long handle);
	protected static native void nativeSetEnrouteSearchDistance(long handle, int enrouteSearchDistance);
	protected static native int nativeGetEnrouteSearchDistance(long handle);
	protected static native void nativeEnableEnrouteSearchCompensation(long handle, boolean enable);
	protected static native boolean nativeEnrouteSearchCompensationEnabled(long handle);
	protected static native void nativeSetSearchRadius(long handle, int searchRadius);
	protected static native int nativeGetSearchRadius(long handle);
	
	
	protected static native void nativeSetRouteLinks(long handle, int[] routeLinks);
	protected static native void nativeSetRouteLinksWithRouteBase(long handle, long routeBaseHandle);
	protected static native void nativeSetStartDistance(long handle, int startDistance);
	protected static native int nativeGetStartDistance(long handle);
	protected static native void nativeSetSearchDistanceOnHighway(long handle, int searchDistanceOnHighway);
	protected static native int nativeGetSearchDistanceOnHighway(long handle);
	protected static native void nativeSetSearchDistanceOnNonhighway(long handle, int searchDistanceOnNonhighway);
	protected static native int nativeGetSearchDistanceOnNonhighway(long handle);
	protected static native void nativeSetDiffusionDistance(long handle, int diffusionDistance);
	protected static native int nativeGetDiffusionDistance(long handle);
}
