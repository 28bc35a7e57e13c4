/*
 * Pages through a route's detail items, held by a native browser that is created from the route's
 * native handle. loadMore asks the native side for increment more items. When loading completes,
 * the inner listener passes the loaded count, the start index and hasMore to every registered
 * listener. Callers then read items by index, up to getLoadedDetailItemNumber. After destroy,
 * every query returns its default (-1, null or false) and loadMore does nothing.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;

/** 
*   路线详细信息的浏览器。
* <p>用来浏览路线的详细信息。此对象可以用来异步的加载路线的数据。</p>
* <p>注意：获取路线的详细信息首先需要调用{@link #loadMore(int)}函数，此方法只是发出请求，然后需要通过调用{@link #hasMore()}和{@link #getLoadedDetailItemNumber()}（可以知道已经加载的数据的个数）来得到数据。用户可以反复调用{@link #loadMore(int)}来加载更多数据。</p>
*/
public class RouteDetailBrowser {
	
	/** 
	*   当数据加载结束的时候调用此接口
	 */
	public interface RouteDetailBrowserLoadedListener {
		/** 
		*   当数据加载结束时候调用
		* @param loadedItemNum     已经加载数据的条数
		* @param loadedBeginIndex  本次请求加载数据的开始的起始位置。
		* @param hasMore   是否有更多信息被加载
		*/
		void onRouteDetailBrowserLoaded(int loadedItemNum, int loadedBeginIndex, boolean hasMore);
	};
	
	private final String TAG = "RouteDetailBrowser";
	/**
	 * Fans each native completion out to the live list. Changing the list from inside a callback
	 * throws ConcurrentModificationException.
	 */
	private RouteDetailBrowserLoadedListener mInnerrouteDetailBrowserLoadedListener = new RouteDetailBrowserLoadedListener() {
		
		@Override
		public void onRouteDetailBrowserLoaded(int loadedItemNum,
				int loadedBeginIndex, boolean hasMore) {
			for (RouteDetailBrowserLoadedListener listener : mExternalRouteDetailBrowserLoadedListeners) {
				listener.onRouteDetailBrowserLoaded(loadedItemNum, loadedBeginIndex, hasMore);
			}
		}
	};
	private long mHandle;
	private ArrayList<RouteDetailBrowserLoadedListener> mExternalRouteDetailBrowserLoadedListeners;
	
	/** 
	*   构造函数中传入一个路线对象。
	* @param route 路线对象。
	*/
	public RouteDetailBrowser(RouteBase route) {
		mHandle = 0;
		mExternalRouteDetailBrowserLoadedListeners = new ArrayList<RouteDetailBrowser.RouteDetailBrowserLoadedListener>();
		// The native browser is built from the route's native handle, not from the Java RouteBase.
		// The listener list already exists by this point.
		mHandle = nativeCreate(route.getRouteBase(), mInnerrouteDetailBrowserLoadedListener);
	}
	
	/** 
	*   得已经加载的路线的详细信息的数量。
	* @return    已经加载的路线的详细信息的数目，未初始化时为-1。
	*/
	public int getLoadedDetailItemNumber() {
		// -1 separates a destroyed browser from one that has loaded zero items.
		int num = -1;
		if (mHandle != 0) {
			Logger.i(TAG, "[getLoadedDetailItemNumber]");
			num = nativeGetLoadedDetailItemNumber(mHandle);
		}
		return num;
	}
	
	
	/** 
	*   得指定的索引的路线的详细信息
	* @param index 要获取路线信息的位置。
	* @return 路线详细信息的一条数据。 
	*/
	public RouteDetailItem getDetailItemAtIndex(int index) {
		RouteDetailItem item = null;
		if (mHandle != 0) {
			Logger.i(TAG, "[getDetailItemAtIndex] index = " + index);
			item = nativeGetDetailItemAtIndex(mHandle, index);
		}
		return item;
	}
	
	/** 
	*   从已经加载的位置继续加载信息
	* @param increment 需要加的条数
	*/
	public void loadMore(int increment) {
		if (mHandle != 0) {
			Logger.i(TAG, "[loadMore] num = " + increment);
			// Returns at once without any result. Completion is reported only through
			// onRouteDetailBrowserLoaded.
			nativeLoadMore(mHandle, increment);
		}
	}
	
	/** 
	*   当前是否正在加载
	* @return true-正在加载，false-没有加载。
	*/
	public boolean isLoading() {
		boolean isLoading = false;
		if (mHandle != 0) {
			Logger.i(TAG, "[isLoading]");
			isLoading = nativeIsLoading(mHandle);
		}
		return isLoading;
	}
	
	/** 
	*   线路详细信息中是否有更多信息。
	* 用户可以反复调用{@link #loadMore(int)}来加载更多信息。
	* @return true-有更多的信息；false-路线详细信息中已经没有更多的路径的详细信息。
	*/
	public boolean hasMore() {
		boolean hasMore = false;
		if (mHandle != 0) {
			Logger.i(TAG, "[hasMore]");
			// Reports false after destroy, so a loop that runs while hasMore() is true stops once
			// the browser is destroyed.
			hasMore = nativeHasMore(mHandle);
		}
		return hasMore;
	}
	
	/** 
	*   	添加路线的数据加载监听器。
	* @param loadedListener 待加入的数据加载监听器。
	*/
	public void addRouteDetailBrowserLoadedListener(RouteDetailBrowserLoadedListener loadedListener) {
		mExternalRouteDetailBrowserLoadedListeners.add(loadedListener);
	}
	
	/** 
	*   移除一个指定的RouteDetailBrowserLoadedListener（如果它在Listener列表中的话）。
	* 如果"loadedListener"不在Listener列表中，则不做任何事。
	* @param loadedListener 要移除的监听器。
	*/
	public void removeRouteDetailBrowserLoadedListener(RouteDetailBrowserLoadedListener loadedListener) {
		mExternalRouteDetailBrowserLoadedListeners.remove(loadedListener);
	}
	
	/** 
	*   销毁对象
	*/
	public void destroy() {
		if (mHandle != 0) {
			Logger.i(TAG, "[destroy]");
			// The handle is zeroed after the release, so a second destroy, including the one from
			// finalize, does nothing.
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		destroy();
	}
	
	private static native long nativeCreate(long route, RouteDetailBrowserLoadedListener Listener);
	private static native void nativeDestroy(long handle);
	private static native RouteDetailItem nativeGetDetailItemAtIndex(long handle, int index);
	private static native int nativeGetLoadedDetailItemNumber(long handle);
	private static native boolean nativeHasMore(long handle);
	private static native boolean nativeIsLoading(long handle);
	private static native void nativeLoadMore(long handle, int num);
}
