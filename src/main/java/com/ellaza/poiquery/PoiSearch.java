/*
 * Wraps a native POI search engine: the constructor creates a native instance and keeps its
 * pointer in mHandle, and nearly every instance method forwards its arguments to a matching static
 * native function along with that pointer. While mHandle is 0, these methods only log and return a
 * default: false, 0 or null. Search events come back from native code through an inner listener
 * registered at construction, which relays each event code to every listener added with
 * addListener. The latest result is cached as a PoiSearchResult, which is dropped when a new
 * search starts and invalidated by clearResult. The native instance is released in finalize.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class PoiSearch {
	/**
	 * Event codes passed as the first argument of Listener.onPoiSearch; the meaning of the
	 * accompanying param object is decided by the native caller.
	 */
	public class Event{
		public static final int queryStarted = 1;
		public static final int queryCancelled = 2;
		public static final int queryFinished = 3;
		public static final int queryFailed = 4;
		public static final int pageLoaded = 5; 
	};
	
	/**
	 * Values for setChildLevel; getChildLevel returns 0, equal to none, when there is no native
	 * handle.
	 */
	public class ChildLevel{
		public static final int  none = 0;
		public static final int  first = 1;
		public static final int  second = 2;
	}
	
	
	/**
	 * Callback for search events; event is one of the Event codes.
	 */
	public interface Listener{
		void onPoiSearch(int event, Object param);
	}
	
	/**
	 * Pointer to the native search object; 0 means creation failed or cleanUp has already run, and
	 * every instance method checks it before calling into native code.
	 */
	private long mHandle	= 0;
	/**
	 * Listeners registered by callers; being an ArrayList, it keeps registration order and allows
	 * duplicates, so a listener added twice is notified twice per event.
	 */
	private ArrayList<Listener> mOutListener = null;			//外部用户注册的listener	
	/**
	 * Result of the most recent search; null after startSearch or searchWithKeyword until
	 * updateResult replaces it.
	 */
	private PoiSearchResult mPoiSearchResult = null;
	
	private static final String TAG = "[PoiSearch]";
	
	/**
	 * The single listener handed to native code in the constructor; it fans each event out to the
	 * registered listeners, so callers can add or remove listeners without re-registering anything
	 * natively.
	 */
	private Listener mInnerListener = new Listener() {			//这里的事件响应是外部事件分发的接口
		public void onPoiSearch(int event, Object param){
			// Listeners are called in registration order on whatever thread native code uses. A
			// listener must not call addListener or removeListener from inside its callback,
			// because the ArrayList iterator then throws ConcurrentModificationException.
			for(Iterator<Listener> iter = mOutListener.iterator(); iter.hasNext();){
				Listener listener = iter.next();
				listener.onPoiSearch(event, param);
			}
		};
	};
	
	public PoiSearch(){
		// The list is created before nativeCreate and nativeSetCallback, so any event dispatched
		// through mInnerListener always finds a non-null list.
		mOutListener = new ArrayList<Listener>();
		Logger.d(TAG, this + "[init] PoiSearch constructor");
		mHandle =  nativeCreate();
		// If nativeCreate returns 0, no callback is registered, and every later instance call only
		// logs.
		if(mHandle != 0){
			nativeSetCallback(mHandle, this, mInnerListener);
		}
	}
	
	/**
	 * Destroys the native object at most once: zeroing mHandle turns a second call, and all later
	 * instance methods, into no-ops.
	 */
	private void cleanUp(){
		if(mHandle != 0){
			nativeDestroy(mHandle);
			mHandle = 0;
			Logger.d(TAG, this + "[cleanUp] PoiSearch cleanUp finished");
		}
	}
	
	/**
	 * Replaces the cached result with a new wrapper around the given native result pointer;
	 * getSearchResult then returns it.
	 */
	private void updateResult(long nativeResult){
		mPoiSearchResult = new PoiSearchResult(nativeResult);
	}
	public PoiSearchResult getSearchResult(){
		return mPoiSearchResult;
	}
	
	/**
	 * center must be non-null, because its x and y are read directly and passed to native code as
	 * two ints.
	 */
	public void setCenter(Point center){
		if(mHandle != 0){
			Logger.d(TAG,"[setCenter] center is " + center );
			nativeSetCenter(mHandle,center.x,center.y);
		}else{
			Logger.e(TAG,"[setCenter] Handle is null");
		}
	}
	
	/**
	 * Drops the cached result before the native search starts, so getSearchResult returns null
	 * until a new result is delivered.
	 */
	public void startSearch(){
		if(mHandle != 0){
			Logger.d(TAG,"[startSearch] start");
			mPoiSearchResult = null;											//开始查询后，原先的result对象无效
			nativeSearch(mHandle);
		}else{
			Logger.e(TAG,"[startSearch] Handle is null");
		}
	}
	
	/**
	 * Behaves like startSearch but passes the keyword to native code, and likewise clears the
	 * cached result first.
	 */
	public void searchWithKeyword(String keyword){
		if(mHandle != 0){
			Logger.d(TAG, "[searchWithKeyword] Keyword is " + keyword);
			mPoiSearchResult = null;
			nativeSearchWithKeyword(mHandle, keyword);
		}else{
			Logger.e(TAG, "[searchWithKeyword] Handle is null");
		}
	}
	
	/**
	 * Forwards an item type and an index to native code; the cached result is left untouched here.
	 */
	public void select(int itemType,int index){
		if(mHandle != 0){
			Logger.d(TAG, "[selectSearch] ItemType is " + itemType + ", index is " + index);
			nativeSelect(mHandle,itemType,index);
		}else{
			Logger.e(TAG, "[selectSearch] Handle is null");
		}
	}
	
	/**
	 * Native back navigation; unlike the search methods, this leaves the cached result as it is.
	 */
	public void backSearch(){
		if(mHandle != 0){
			nativeBack(mHandle);
			Logger.d(8, TAG, "[backSearch] backSearch ");
		}else{
			Logger.e(TAG, "[backSearch] Handle is null");
		}
	}
	
	/**
	 * No null or duplicate check is made; a null entry would fail when the inner listener
	 * dispatches to it.
	 */
	public void addListener(Listener listener){
		mOutListener.add(listener);
	}
	
	/**
	 * ArrayList.remove drops only the first matching entry, so a listener added twice must be
	 * removed twice.
	 */
	public void removeListener(Listener listener){
		mOutListener.remove(listener);
	}
	
	public void cancelSearch(){
		if(mHandle != 0){
			nativeCancel(mHandle);
		}else{
			Logger.e(TAG, "[cancelSearch] Handle is null");
		}
	}
	
	/**
	 * Returns false when there is no native handle, the same value as when native code reports no
	 * further page.
	 */
	public boolean hasNextPage(){
		boolean result = false;
		if(mHandle != 0){
			result = nativeHasNextPage(mHandle);
		}else{
			Logger.e(TAG, "[cancelSearch] Handle is null");
		}
		return result;
	}
	
	public void loadNextPage(){
		if(mHandle != 0){
			nativeLoadNextPage(mHandle);
		}else{
			Logger.e(TAG, "[loadNextPage] Handle is null");
		}
	}
	
	/**
	 * The native call returns an Object that is cast to Point; the method returns null when there
	 * is no handle.
	 */
	public Point getCenter(){
		Point result = null;
		if(mHandle != 0){
			result = (Point) nativeGetCenter(mHandle);
			Logger.d(8, TAG,"[getCenter] center point is " + result);
		}
		else {
			Logger.e(TAG, "[getCenter] Handle is null");
		}
		return result;
	}
	
	/**
	 * The log labels this value as meters.
	 */
	public void setRange(int range){
		if(mHandle != 0) {
			Logger.d(8, TAG, "[setRange] set range to " + range + " meters");
			nativeSetRange(mHandle, range);
		}
		else {
			Logger.e(TAG, "[setRange] Handle is null");
		}
	}
	
	/**
	 * Returns 0 when there is no handle, which cannot be told apart from a native range of 0.
	 */
	public int getRange(){
		int result = 0;
		if(mHandle != 0 ) {
			result = nativeGetRange(mHandle);
			Logger.d(8, TAG, "[getRange] current range  " + result + " meters");
		}
		else{
			Logger.e(TAG, "[setRange] Handle is null");
		}
		return result;
	}
	
	/**
	 * Static, so it needs no native handle and works even if this instance's creation failed.
	 */
	static public TypeNode getTypeTree (){
		Logger.e(TAG, "[getTypeTree] get type tree");
		return nativeGetTypeTree();
	}
	
	static public String getTypeTreeString (){
		Logger.e(TAG, "[getTypeTree] get type tree");
		return nativeGetTypeTreeString();
	}
	
	public void setKeyword(String keyword) {
		if(mHandle != 0) {
			Logger.d(8, TAG, "[setKeyword] Keyword\u3000is " + keyword);
			nativeSetKeyword(mHandle, keyword);
		}
		else {
			Logger.e(TAG, "[setKeyword] Handle is null");
		}
	}
	
	public String getKeyword() {
		String result = null;
		if(mHandle != 0){
			result = nativeGetKeyword(mHandle);
			Logger.d(8, TAG, "[getKeyword] current Keyword is " + result);
		}
		else {
			Logger.e(TAG, "[getKeyword] Handle is null");
		}
		return result;
	}	
	
	public void setUrlHost(String urlHost){
		if(mHandle != 0) {
			Logger.d(TAG, "[setUrlHost] set UrlHost to " + urlHost);
			nativeSetUrlHost(mHandle, urlHost);
		}
		else {
			Logger.e(TAG, "[setUrlHost] Handle is null");
		}
	}
	
	public String getUrlHost() {
		String urlHost = null;
		if(mHandle != 0) {
			urlHost = nativeGetUrlHost(mHandle);
			Logger.d(8, TAG, "[getUrlHost] current url host is " + urlHost);
		}
		else {
			Logger.d(8, TAG, "[getUrlHost] Handle is null");
		}
		
		return urlHost;
	}
	
	public void setTopicUrl(String topicUrl){
		if (mHandle != 0 ){
			Logger.d(TAG, "[setTopicUrl] topicUrl = " + topicUrl);
			nativeSetTopicUrl(mHandle, topicUrl);
		}
		else {
			Logger.e(TAG, "[setTopicUrl] Handle is null");
		}
	}
	
	public String getTopicUrl(){
		String topicUrl = null;
		if(mHandle != 0) {
			topicUrl = nativeGetTopicUrl(mHandle);
			Logger.d(8, TAG, "[getTopicUrl] topicUrl = " + topicUrl);
		}
		else{
			Logger.d(8, TAG, "[getTopicUrl] Handle is null");
		}
		return topicUrl;
	}
	
	public void filterQuery(String filters){
		if(mHandle != 0) {
			Logger.d(TAG, "[filterQuery] filters = " + filters);
			nativeFilterQuery(mHandle, filters);
		}
		else {
			Logger.e(TAG, "[filterQuery] Handle is null");
		}
	}
	
	public void setDataPreference(int dataPreference){
		if(mHandle != 0) {
			Logger.d(TAG, "[setDataPreference] set dataPreference to " + dataPreference);
			nativeSetDataPreference(mHandle, dataPreference);
		}
		else {
			Logger.e(TAG, "[setDataPreference] Handle is null");
		}
	}
	
	public int getDataPreference() {
		int result = 0;
		if(mHandle != 0) {
			result = nativeGetDataPreference(mHandle);
			Logger.d(8, TAG, "[getDataPreference] current dataPreference is" + result);
		}
		else {
			Logger.e(TAG, "[getDataPreference] Handle is null");
		}
		return result;
	}
	
	/**
	 * Returns the native result, or false when there is no handle.
	 */
	public boolean setCity(String city) {
		boolean result = false;
		if(mHandle != 0){
			Logger.d(8, TAG, "[setCity] set city " + city);
			result = nativeSetCity(mHandle, city);
		}else{
			Logger.e(TAG, "[setCity] Handle is null");
		}
		return result;
	}
	
	public String getCity() {
		String city = null;
		if(mHandle != 0){
			city = nativeGetCity(mHandle);
			Logger.d(8, TAG, "[getCity] get city " + city);
		}
		else{
			Logger.e(TAG, "[getCity] Handle is null");
		}
		
		return city;
	}

	public void forceNearBy(boolean nearBy) {
		if(mHandle != 0) {
			Logger.d(8, TAG, "[forceNearBy] set NearBy " + nearBy);
			nativeForceNearBy(mHandle, nearBy);
		}
		else{
			Logger.e(TAG, "[forceNearBy] Handle is null");
		}
	}
	
	public boolean isNearBy(){
		boolean result = false;
		if(mHandle != 0){
			result = nativeIsNearBy(mHandle);
			Logger.d(8, TAG, "[isNearBy] is NearBy Search? " + result);
		}
		else {
			Logger.e(TAG, "[forceNearBy] Handle is null");
		}
		return result;
	}
	
	public void setChildLevel(int level){
		if(mHandle != 0){
			Logger.d(8, TAG, "[setChildrenLevel] set level to " + level);
			nativeSetChildLevel(mHandle, level);
		}
		else{
			Logger.e(TAG, "[setChildrenLevel] Handle is null");
		}
	}
	
	/**
	 * The returned value is meant to match a ChildLevel constant; 0 is also what is returned
	 * without a handle.
	 */
	public int getChildLevel(){
		int result = 0;
		if(mHandle != 0) {
			result = nativeGetChildLevel(mHandle);
			Logger.d(8, TAG, "[getChildrenLevel] get level : " + result);
		}
		else {
			Logger.e(TAG, "[getChildrenLevel] Handle is null");
		}
		return result;
	}
	
	public void setPageSize(int pageSize){
		if(mHandle != 0) {
			Logger.d(8, TAG, "[setPageSize] set pageSize 2 "+ pageSize);
			nativeSetPageSize(mHandle, pageSize);
		}
		else{
			Logger.e(TAG, "[setPageSize] Handle is null");
		}
	}
	
	/**
	 * Returns 0 when there is no handle.
	 */
	public int getPageSize(){
		int result = 0;
		if(mHandle != 0) {
			result = nativeGetPageSize(mHandle);
			Logger.d(8, TAG, "[getPageSize] current pageSize is " + result);
		}
		else {
			Logger.e(TAG, "[getPageSize] Handle is null");
		}
		
		return result;
	}
	
	public void setMaxResultNum (int maxNum){
		if(mHandle != 0){
			Logger.d(8, TAG, "[setMaxResultNum] max num is " + maxNum);
			nativeSetMaxResultNum(mHandle, maxNum);
		}
		else{
			Logger.e(TAG, "[setMaxResultNum] Handle is null");
		}
	}
	
	public void setMaxDistance (int maxDistance){
		if(mHandle != 0){
			Logger.d(8, TAG, "[setMaxDistance] max distance is " + maxDistance);
		}
		else{
			Logger.e(TAG, "[setMaxDistance] Handle is null");
		}
	}
	
	public void setMaxRadius (int maxRadius){
		if(mHandle != 0){
			Logger.d(8, TAG, "[setMaxRadius] max radius is " + maxRadius);
			nativeSetMaxRadius(mHandle, maxRadius);
		}
		else{
			Logger.e(TAG, "[setMaxRadius] Handle is null");
		}
	}
	
	public void enableCompensation(boolean enabled){
		if(mHandle != 0) {
			Logger.d(8, TAG, "[enableCompensation] enabled? " + enabled);
			nativeSetCompensation(mHandle, enabled);
		}
		else {
			Logger.e(TAG, "[enableCompensation] Handle is null");
		}
	}
	
	/**
	 * Returns false when there is no handle.
	 */
	public boolean isCompensationEnabled(){
		boolean result = false;
		if(mHandle != 0){
			result = nativeIsCompensationEnabled(mHandle);
			Logger.d(8, TAG, "[isCompensationEnabled] " + result);
		}
		else {
			Logger.e(TAG, "[isCompensatinEnabled] Handle is null");
		}
		return result;
	}

	/**
	 * Releases the native object when the garbage collector finalizes this wrapper; there is no
	 * public method that frees it earlier.
	 */
	@Override
	protected void finalize(){
		Logger.d(TAG, "finalize");
		cleanUp();
		// Any Throwable from Object.finalize is caught and printed, so it does not escape this
		// method.
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void enableOnlySearchInCurrentRegion(boolean enabled){
		if(mHandle != 0){
			Logger.d(8, TAG, "[enableOnlySearchInCurrentRegion] isOnlySearchInCurrentRegion = " + enabled);
			nativeEnableOnlySearchInCurrentRegion(mHandle, enabled);
		}
		else {
			Logger.e(TAG, "[enableOnlySearchInCurrentRegion] Handle is null");
		}
	}
	
	public boolean isOnlySearchInCurrentRegionEnabled(){
		boolean result = false;
		if(mHandle != 0){
			Logger.d(8, TAG, "[isOnlySearchInCurrentRegionEnabled]");
			result = nativeIsOnlySearchInCurrentRegionEnabled(mHandle);
		}   
		else {
			Logger.e(TAG, "[isOnlySearchInCurrentRegionEnabled] Handle is null");
		}  
		return result; 
	}

	/**
	 * 使当前的result对象无效，并清除查询结果。
	 */
	public void clearResult(){
		if(mHandle != 0){
			Logger.d(8, TAG, "[clearResult]");
			// The cached result is marked invalid through invalidateHandle before the native
			// results are cleared. The field itself is not set to null, so getSearchResult still
			// returns that invalidated wrapper.
			if (mPoiSearchResult != null){
				mPoiSearchResult.invalidateHandle();
			}
			nativeClearResult(mHandle);
		}else{
			Logger.e(TAG, "[clearResult] Handle is null");
		}
	}  
	
	/**
	 * 根据json数据创建搜索结果。
	 * @param json
	 */
	public PoiSearchResult getPoiSearchResultWithJson(String json) {
		com.ellaza.poiquery.PoiSearchResult result = null;
		// The native parser is static and does not use mHandle, yet the method still returns null
		// when this instance has no handle.
		if (mHandle != 0){
			Logger.d(8, TAG, "[getPoiSearchResultWithJson] json = " + json);
			// Builds a new result from the JSON text. It is returned to the caller but not stored
			// in mPoiSearchResult.
			result = new PoiSearchResult(nativeGetPoiSearchResultWithJson(json));
		}else{
			Logger.e(TAG, "[getPoiSearchResultWithJson] Handle is null");
		}
		return result; 
	}
	
	/**
	 * 设置云服务器Key
	 * @param ak
	 */
	public void setAccountKey(String ak) {
		if (mHandle != 0 ){
			// The key itself is kept out of the log message.
			Logger.d(8, TAG, "[setAccountKey]");
			nativeSetAccountKey(mHandle, ak);
		}else{
			Logger.e(TAG, "[setAccountKey] Handle is null");
		}
	}
	
	/**
	 * 获取云服务器Key
	 */
	public String getAccountKey() {
		String ak = null;
		if (mHandle != 0 ){
			Logger.d(8, TAG, "[getAccountKey]");
			ak = nativeGetAccountKey(mHandle);
		}else{
			Logger.e(TAG, "[getAccountKey] Handle is null");
		}
		return ak;
	}
	
	/**
	 * Every handle parameter below receives mHandle; the functions without one (creation, the type
	 * tree and JSON parsing) are independent of any instance.
	 */
	private static native long nativeCreate();
	private static native void nativeDestroy(long handle);
	private static native void nativeSetCallback(long handle,PoiSearch search,Listener listener);
	private static native void nativeSearch(long handle);
	private static native void nativeSetCenter(long handle, int x, int y);
	private static native void nativeSearchWithKeyword(long handle, String Keyword);
	private static native void nativeSelect(long handle, int itemType, int index);
	private static native void nativeBack(long handle);
	private static native void nativeCancel(long handle);
	private static native boolean nativeHasNextPage(long handle);
	private static native void nativeLoadNextPage(long handle);
	private static native void nativeLoadNextEnroutePage(long handle);
	private static native Object nativeGetCenter(long handle);
	private static native void nativeSetRange(long handle, int range);
	private static native int nativeGetRange(long handle);
	private static native TypeNode nativeGetTypeTree();
	private static native String nativeGetTypeTreeString();
	private static native void nativeSetKeyword(long handle, String keyword);
	private static native String nativeGetKeyword(long handle);
	private static native void nativeSetUrlHost(long handle, String urlHost);
	private static native String nativeGetUrlHost(long handle);
	private static native void nativeSetTopicUrl(long handle, String topicUrl);
	private static native String nativeGetTopicUrl(long handle);
	private static native void nativeFilterQuery(long handle, String filters);
	private static native void nativeSetDataPreference(long handle, int dataPreference);
	private static native int nativeGetDataPreference(long handle);
	private static native boolean nativeSetCity(long handle, String cityName);
	private static native String nativeGetCity(long handle);
	private static native void nativeForceNearBy(long handle, boolean nearBy);
	private static native boolean nativeIsNearBy(long handle);
	private static native void nativeSetChildLevel(long handle, int level);
	private static native int nativeGetChildLevel(long handle);
	private static native void nativeSetPageSize(long handle, int pageSize);
	private static native int nativeGetPageSize(long handle);
	private static native void nativeSetMaxResultNum(long handle, int maxNum);
	private static native void nativeSetMaxRadius(long handle, int maxRadius);
	private static native void nativeSetCompensation(long handle, boolean enabled);
	private static native boolean nativeIsCompensationEnabled(long handle);
	private static native void nativeEnableOnlySearchInCurrentRegion(long handle, boolean enabled);
	private static native boolean nativeIsOnlySearchInCurrentRegionEnabled(long handle);
	private static native void nativeClearResult(long handle);
	private static native void nativeSetAccountKey(long handle, String ak);
	private static native String nativeGetAccountKey(long handle);
	private static native long nativeGetPoiSearchResultWithJson(String json); 

}
