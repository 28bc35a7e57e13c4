package com.ellaza.poiquery;

import com.ellaza.mapdal.BaseItem;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;

/**
 * PoiSearchResult Class
 * This class indicates the result data of Poi suggestion, Poi search in current user
 * location, poi search in targeted city, poi detail on the current index.
 */
public class PoiSearchResult {
	/**
	 * invalidate the Native Handle, which set default value to mHandle.
	 * After calling this function, any operation on PoiSearchResult returns its default value.
	 */
	public void invalidateHandle() {
		// Only the Java-side handle is cleared and no native call is made, so this class never
		// releases the native result. Every method checks for a zero handle first, so afterwards
		// they log an error and return null, 0 or false.
		mHandle = 0;
	}
	
	/**
	 * PoiSearchResult's finalizer
	 * invalidates the handle and calls the finalize() of its parent.
	 */
	@Override
	protected void finalize() {
		// The handle came from the owner, so finalizing only drops the reference. The native
		// result is left for its owner to manage.
		this.invalidateHandle();
		try {
			super.finalize();
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Poi's online search service type.
	 *  - None : don't use Poi's online search.
	 * 	- NaviCore
	 * 	- Search2015
	 * 	- Nglp
	 */
	public static class OnlineServiceType {
		/**
		 * These ints are passed unchanged to nativeSetOnlineServiceType. getOnlineServiceType
		 * returns 0 (none) when the handle is 0.
		 */
		public static int none = 0, naviCore = 1, search2015 = 2, nglp = 3;
	}
	
	private static final String TAG = "[PoiSearchResult]";
	
	private long mHandle = 0;
	
	/**
	 * construct a PoiSearchResult with the parent's Handle.
	 * @param handle the parent's Handle.
	 */
	protected PoiSearchResult(long handle) {
		// A handle of 0 gives an object whose methods all return their defaults.
		mHandle = handle;
	}
	
	/**
	 * get the RegionPoiItem which is the current Poi's belonged region.
	 * @return RegionPoiItem.
	 */
	public RegionPoiItem getCurrentRegionPoiItem() {
		RegionPoiItem regionPoiItem = null;
		if (mHandle != 0) {
			regionPoiItem = nativeGetCurrentRegion(mHandle);
			Logger.d(8, TAG, "[getCurrentRegionPoiItem] get current regionPoiItem ");
		} else {
			Logger.e(TAG, "[getCurrentRegionPoiItem] mHandle is null");
		}
		
		return regionPoiItem;
	}
	
	/**
	 * get the PoiItem on current page in Search list with given index.
	 * @param index the index of the PoiItem on current page
	 * @return PoiItem Object. If input illegal or index out of range, it may return Null.
	 */
	public PoiItem getPoiItemByIndex(int index) {
		PoiItem poia = null;
		if (mHandle != 0) {
			// Item type 1 is the same type counted by getCurrentPoiNum(), so that count bounds the
			// index. The cast assumes native code returns a PoiItem for type 1.
			poia = (PoiItem) nativeGetItemByIndex(mHandle, 1, index);
			Logger.d(8, TAG, "[getPoiItemByIndex] index = " + index);
		} else {
			Logger.e(TAG, "[getPoiItemByIndex] mmHandle is null");
		}
		return poia;
	}
	
	/**
	 * get the BaseItem on current page in Search list with given index.
	 * @param itemType the type of the item
	 * @param index the index of the BaseItem on current page
	 * @return BaseItem Object. If input illegal or index out of range, it may return Null.
	 */
	public BaseItem getItemByIndex(int itemType, int index) {
		BaseItem poia = null;
		if (mHandle != 0) {
			Logger.d(8, TAG, "[getItemByIndex] itemType = " + itemType + "，index = " + index);
			// There is no cast here, so callers must cast the BaseItem to match the itemType they
			// asked for.
			poia = nativeGetItemByIndex(mHandle, itemType, index);
		} else {
			Logger.e(TAG, "[getItemByIndex] mmHandle is null");
		}
		return poia;
	}
	
	/**
	 * get the current page's Poi number.
	 * @return poi Sum
	 */
	public int getCurrentPoiNum () {
		int res = 0;
		if (mHandle != 0) {
			// Type 1 must stay the same as in getPoiItemByIndex so the count and the index refer
			// to the same items.
			res = nativeGetItemNum(mHandle, 1);
			Logger.d(8, TAG, "[getCurrentPoiNum] poi num in current page is " + res);
		} else {
			Logger.e(TAG, "[getCurrentPoiNum] mHandle is null");
		}
		return res;
	}
	
	/**
	 * you can use this function to check how many item of the itemType in the page.
	 * @param itemType
	 * @return the number of the itemType.
	 */
	public int getItemNum (int itemType) {
		int res = 0;
		if (mHandle != 0) {
			Logger.d(8, TAG, "[getItemNum] itemType = " + itemType);
			res = nativeGetItemNum(mHandle, itemType);
		} else {
			Logger.e(TAG, "[getItemNum] mHandle is null");
		}
		return res;
	}
	
	/**
	 * if the current searched district changed, return TRUE.
	 * @return Whether or not the current searched district changed.
	 */
	public boolean isCurrentDistrictChanged() {
		boolean res = false;
		if (mHandle != 0) {
			Logger.d(8, TAG, "[isCurrentDistrictChanged]");
			res = nativeIsCurrentDistrictChanged(mHandle);
		} else {
			Logger.e(TAG, "[isCurrentDistrictChanged] mHandle is null");
		}
		return res;
	}
	
	/**
	 * get the Total Poi Item Number
	 * @return total poi Sum
	 */
	public int getTotalPoiItemSum() {
		int num = 0;
		if (mHandle != 0) {
			// This counts items across all pages, while getCurrentPoiNum counts only the current
			// page.
			num = nativeGetTotalPoiItemNum(mHandle);
			Logger.d(8, TAG, "[getTotalPoiNum] the total poi num is " + num);
		} else {
			Logger.e(TAG, "[getTotalPoiNum] Handle is null");
		}
		return num;
	}

	/**
	 * the best match count
	 * @return the best match count
	 */
	public int getBestMatchCount() {
		int count = 0;
		if(mHandle != 0) {
			Logger.d(8, TAG, "[getBestMatchCount] ");
			count = nativeGetBestMatchCount(mHandle);
		} else {
			Logger.e(TAG, "[getBestMatchCount] Handle is null");
		}
		
		return count;
	}
	
	/**
	 * Set the online service type.
	 * @param onlineServiceType
	 *            see {@link PoiSearchResult.OnlineServiceType}
	 */
	public void setOnlineServiceType(int onlineServiceType) {
		if (mHandle != 0) {
			Logger.d(8, TAG,
					"[setOnlineServiceType] onlineServiceType = " + onlineServiceType);
			nativeSetOnlineServiceType(mHandle, onlineServiceType);
		} else {
			Logger.e(TAG, "[setOnlineServiceType] Handle is null");
		}
	}
	
	/**
	 * Get OnlineServiceType
	 * 	获取在线类型
	 * @return int
	 * 	OnlineServiceType：以类的形式传递
	 */
	public int getOnlineServiceType() {
		// The default 0 equals OnlineServiceType.none, so a zero handle reads as "no online
		// search".
		int onlineServiceType = 0;
		if (mHandle != 0) {
			Logger.d(8, TAG, "[getOnlineServiceType]");
			onlineServiceType = nativeGetOnlineServiceType(mHandle);
		} else {
			Logger.e(TAG, "[getOnlineServiceType] Handle is null");
		}
		
		return onlineServiceType;
	}
	
	/**
	 * get value according the key
	 * @param key
	 *            the key to look up.
	 */
	public String getValueWithKey(String key) {
		String result = null;
		if (mHandle != 0) {
			Logger.d(8, TAG, "[getValueWithKey] key = " + key);
			// The key is passed through as given. The result is null when the handle is 0.
			result = nativeGetValueWithKey(mHandle, key);
		} else {
			Logger.e(TAG, "[getValueWithKey] Handle is null");
		}
		
		return result;
	}
	
	/**
	 * Returns null when the handle is 0.
	 */
	public TopicFilterItem[] getTopicFilters() {
		TopicFilterItem[] topicFilters = null;
		if (mHandle != 0) {
			topicFilters = nativeGetTopicFilters(mHandle);
		} else {
			Logger.e(TAG, "[getTopicFilters] Handle is null");
		}
		
		return topicFilters;
	}
	
	/**
	 * Returns false when the handle is 0, the same value as "not nearby".
	 */
	public boolean isNearby() {
		boolean isNearby = false;
		if (mHandle != 0) {
			isNearby = nativeIsNearby(mHandle);
		} else {
			Logger.e(TAG, "[isNearby] Handle is null");
		}
		return isNearby;
	}
	
	// native methods
	
	private static native int nativeGetBestMatchCount(long nativeHandle);
	
	private static native RegionPoiItem nativeGetCurrentRegion(long nativeHandle);
	
	private static native BaseItem nativeGetItemByIndex(long nativeHandle, int itemType, int index);
	
	private static native int nativeGetItemNum(long nativeHandle, int itemType);
	
	private static native boolean nativeIsCurrentDistrictChanged(long nativeHandle);
	
	private static native void nativeSetOnlineServiceType(long nativeHandle, int onlineServiceType);
	
	private static native int nativeGetOnlineServiceType(long nativeHandle);
	
	private static native int nativeGetTotalPoiItemNum(long nativeHandle);
	
	private static native String nativeGetValueWithKey(long nativeHandle, String key);
	
	private static native TopicFilterItem[] nativeGetTopicFilters(long nativeHandle);
	
	private static native boolean nativeIsNearby(long nativeHandle);
}
