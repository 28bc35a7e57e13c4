/*
 * Wraps a native POI detail query object behind a long handle. The constructor creates that
 * object, and the setters, getters and query methods forward to it only while the handle is
 * nonzero; destroy releases it and zeroes the handle. The inner listener handed to nativeCreate
 * relays each event code and payload to every registered external listener. Results are exposed as
 * a PoiSearchResult built from a result handle.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class PoiDetailFetcher {
	public interface PoiDetailFetcherListener {
		void onPoiDetailFetcher(int what, Object pram);
	}
	public class Event {
		public static final int queryStarted = 1;
		public static final int queryCancelled = 2;
		public static final int queryFailed = 3;
		public static final int querySucceeded = 4;
	}
	
	private static final String TAG = "[PoiDetailFetcher]";
	
	private PoiDetailFetcherListener mInnerPoiDetailFetcherListener = new PoiDetailFetcherListener(){
		@Override
		public void onPoiDetailFetcher(int what, Object param) {
			// Listeners are called in registration order, and one added twice is called twice. A
			// listener that adds or removes listeners inside this callback makes the ArrayList
			// iterator throw ConcurrentModificationException.
			Iterator<PoiDetailFetcherListener> external_iteresting = mExternalPoiDetailFetcherListeners.iterator();
			while (external_iteresting.hasNext()) {
				PoiDetailFetcherListener poiDetailFetcherListener = external_iteresting.next();
				poiDetailFetcherListener.onPoiDetailFetcher(what, param);
				
			}
		}
		
	}; 

	/**
	 * Zero means there is no native object, either before creation or after destroy. The
	 * forwarding methods check it and then do nothing or return -1 or null.
	 */
	private long mHandle = 0;
	private PoiSearchResult mPoiSearchResult = null;
	private long mPoiSearchResultHandle = 0;
	private ArrayList<PoiDetailFetcherListener> mExternalPoiDetailFetcherListeners = new ArrayList<PoiDetailFetcher.PoiDetailFetcherListener>();
	
	public PoiDetailFetcher() {
		mHandle = nativeCreate(this, mInnerPoiDetailFetcherListener);
	}
	/**
	 * A new wrapper is built only when the handle changes, so repeated calls with the same handle
	 * keep the same PoiSearchResult instance. For example, handles 5, 5, 7 create two wrappers. A
	 * call with 0 matches the initial field value and changes nothing, so getSearchResult stays
	 * null until a nonzero handle arrives.
	 */
	private void updateResult(long handle){
		if (handle != mPoiSearchResultHandle) {
			Logger.i(TAG,"");
			mPoiSearchResult = new PoiSearchResult(handle);
			mPoiSearchResultHandle = handle;
		}
	
	}
	public PoiSearchResult getSearchResult() {
		return mPoiSearchResult;
	}

	public void setDataPreference(int preference) {
		if(mHandle != 0){
			Logger.i(TAG,"[setDataPreference] dataPreference = " + preference );
			nativeSetDataPreference(mHandle, preference);
		}
	}

	public int getDataPreference() {
		// -1 signals that no native object exists, so callers cannot tell it apart from a real
		// preference only if the native side never returns -1.
		int preference = -1;
		if(mHandle != 0){
			Logger.i(TAG, "[getDataPreference]");
			preference = nativeGetDataPreference(mHandle);
		}
		return preference;
	}

	public void setUrl(String url) {
		if(mHandle != 0){
			Logger.i(TAG,"[setUrl] url = " + url);
			nativeSetUrl(mHandle, url);
		}
	}

	public String getUrl() {
		String url = null;
		if(mHandle != 0){
			Logger.i(TAG, "[getUrl]");
			url = nativeGetUrl(mHandle);
		}
		return url;
	}

	public void setChildrenPoiSearchDepth(int depth) {
		if(mHandle != 0){
			Logger.i(TAG,"[setChildrenPoiSearchDepth] childrenDepth = " + depth);
			nativeSetChildrenPoiSearchDepth(mHandle, depth);
		}
	}

	public int getChildrenPoiSearchDepth() {
		// As with getDataPreference, -1 is returned when the handle is zero.
		int depth = -1;
		if(mHandle != 0){
			Logger.i(TAG, "[getChildrenPoiSearchDepth]");
			depth = nativeGetChildrenPoiSearchDepth(mHandle);
		}
		return depth;
	}

	public void queryByEntryPointAndName(Point location, Point entry, String name, int poiLabelType, int poiTypeId) {
		if(mHandle != 0){
			// Both points must be non-null whenever the handle is live, because toString and the x
			// and y fields are read from them before the native call.
			Logger.i(TAG,"[queryByEntryPointAndName] point = " + location.toString() + ", entryPoint = " + entry.toString() + "，name = " + name +",poiLabelType = " + poiLabelType + ",poiTypeId = " + poiTypeId);
			nativeQueryByEntryPointAndName(mHandle, location.x, location.y, entry.x, entry.y, name, poiLabelType, poiTypeId);
		}
	}

	/**
	 * 根据poi的id查询poi详细信息
	 * 本方法调用以后，通过 updateResult拿到聚合id的查询结果。
	 * @param compoundId
	 */
	public void queryByCompoundId(int compoundId) {
		if(mHandle != 0){
			Logger.i(TAG,"[queryByCompoundId] compoundId = " + compoundId);
			nativeQueryByCompoundId(mHandle, compoundId);
		}
	}
	/**
	 * 根据mapbarId， adminCode查询poi详细信息
	 * @param mapbarId
	 * @param adminCode
	 */
	public void queryByMapbarIdAndAdminCode(int mapbarId, int adminCode) {
		if(mHandle != 0){
			Logger.i(TAG,"[queryByCompoundId] mapbarId = " + mapbarId + "，adminCode = " + adminCode);
			nativeQueryByMapbarIdAndAdminCode(mHandle, mapbarId, adminCode);
		}
	}
	public void addPoiDetailFetcherListener(PoiDetailFetcherListener listener){
		if (null != listener) {
			// Duplicates are not filtered here.
			mExternalPoiDetailFetcherListeners.add(listener);
		}
	}
	public void removePoiDetailFetcherListener(PoiDetailFetcherListener listener){
		if (null != listener) {
			// ArrayList.remove drops only the first matching entry, so a listener added twice
			// needs two removals.
			mExternalPoiDetailFetcherListeners.remove(listener);
		}
	}
	public void destroy(){
		if(mHandle != 0){
			Logger.i(TAG, "[destroy]");
			nativeDestroy(mHandle);
			// Zeroing the handle makes later calls, including the one from finalize, skip
			// nativeDestroy, so the native object is released once.
			mHandle = 0;
		}
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		destroy();
	}
	private static native long nativeCreate(PoiDetailFetcher poiDetailFetcher, PoiDetailFetcherListener poiQueryListener);
	private static native void nativeDestroy(long handle);
	private static native void nativeSetDataPreference(long handle, int dataPreference);
	private static native int nativeGetDataPreference(long handle);
	private static native void nativeSetUrl(long handle, String url);
	private static native String nativeGetUrl(long handle);
	private static native void nativeSetChildrenPoiSearchDepth(long handle, int childrenDepth);
	private static native int nativeGetChildrenPoiSearchDepth(long handle);
	private static native void nativeQueryByEntryPointAndName(long handle, int x, int y, int entryx, int entryy, String name, int poiLabelType, int poiTypeId);
	private static native void nativeQueryByCompoundId(long handle, int compoundId);
	private static native void nativeQueryByMapbarIdAndAdminCode(long handle, int mapbarId, int adminCode);
}
