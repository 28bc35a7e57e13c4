/*
 * Provides one process-wide wrapper around a native route explorer, created lazily through a
 * holder class. Native callbacks arrive on a private inner listener with raw long route handles.
 * onRouteChanged turns those handles into RouteBase wrappers according to the event, while refresh
 * status is passed through unchanged. Every public listener receives both kinds of callback. All
 * other methods forward to native code when mHandle is nonzero, and otherwise log and return a
 * default. Because the constructor is private and the single instance is never rebuilt, destroy
 * disables it for every caller for the rest of the process.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;

public class RouteExplorer {
	
	
	public interface RouteExplorerListener {
		void onRouteChanged (int event, RouteBase[] routeObj);
		void onRefreshStatusChanged (int event, Object statusData);
	}
	
	private interface RouteExplorerInnerListener {
		void onRouteChanged(int event, long[] handlerData);		
		void onRefreshStatusChanged (int event, Object statusData);
	}
	
	public class RouteExplorerEvent {
		public final static int none = 0;
		public final static int routeAdded = 1;
		public final static int routeRemoved = 2;
		public final static int routeSwitched = 3;
		public final static int refreshStarted = 5;
		public final static int refreshEnded = 6;
	}
	
	private final String TAG = "RouteExplorer";
	/**
	 * Native explorer pointer, where 0 means there is no native object. It is public, so outside
	 * code can read or overwrite it.
	 */
	public long mHandle = 0;
	private RouteExplorerInnerListener mInnerListener = new RouteExplorerInnerListener() {
		@Override
		public void onRouteChanged(int event, long[] handlerData) {
			for(RouteExplorerListener li : mOutListeners) {
				// Fresh wrappers are built for each listener, so no two listeners share an array.
				// For none and unknown events, rt stays null.
				RouteBase[] rt = null;
				switch (event) {
				case RouteExplorerEvent.none:
					break;
				case RouteExplorerEvent.routeAdded:
				case RouteExplorerEvent.routeRemoved:
					rt = new RouteBase[1];
					// Only the first handle is used. An empty handlerData array throws
					// ArrayIndexOutOfBoundsException here.
					rt[0] = new RouteBase(handlerData[0]);
					break;
				case RouteExplorerEvent.routeSwitched:
					// One wrapper is built per handle. For example, three handles give a
					// three-element array in the same order.
					rt = new RouteBase[handlerData.length];
					for (int i = 0; i < handlerData.length; i++) {
						rt[i] = new RouteBase(handlerData[i]);
					}
					break;
				default:
					break;
				}
				li.onRouteChanged (event, rt);
			}
		}
		
		@Override
		public void onRefreshStatusChanged(int event, Object statusData) {
			for (RouteExplorerListener li : mOutListeners) {
				li.onRefreshStatusChanged(event, statusData);
			}
		}
		
	};
	/**
	 * Field initializers run in textual order, before the constructor body, so both the inner
	 * listener and this list exist before nativeCreate runs.
	 */
	private ArrayList<RouteExplorerListener> mOutListeners = new ArrayList<RouteExplorer.RouteExplorerListener>();
	private RouteExplorer() {
		mHandle = nativeCreate(mInnerListener);
	};
	
	public static RouteExplorer getInstance() {
		// Class initialization of Singleton happens on the first call, and the JVM makes that
		// initialization thread-safe.
		return Singleton.instance;
	}
	
	public void destroy() {
		if (mHandle != 0) {
		Logger.i(4, TAG, "[destroy]");
			long handle = mHandle;
			mHandle = 0;
			nativeDestroy(handle);
		} else {
			Logger.i(4, TAG, "[destroy] RouteExplorer Handle = NULL");
		}
	}
	
	public void enable(boolean enable) {
		if (mHandle != 0) {
			Logger.i(4, TAG, "[enable] enable = " + enable);
			nativeEnable(mHandle, enable);
		} else {
			Logger.i(4, TAG, "[enable] RouteExplorer Handle = NULL");
		}
	}

	
	public boolean isEnable() {
		if (mHandle != 0) {
			Logger.i(4, TAG, "[isEnable]");
			return nativeIsEnable(mHandle);
		} else {
			Logger.i(4, TAG, "[isEnable] RouteExplorer Handle = NULL");
			return false;
		}
		
	}
	
	public RouteBase[] getRoutes() {
		if(mHandle != 0) {
			Logger.i(4, TAG, "[getRoutes]");
			long[] routesHandle = nativeGetRoutes(mHandle);
			// The array length follows the native result, so no routes gives an empty array.
			RouteBase[] routes = new RouteBase[routesHandle.length];
			for(int i = 0; i < routesHandle.length; i++) {
				routes[i] = new RouteBase(routesHandle[i]);
			}
			return routes;
		} else {
			Logger.i(4, TAG, "[getRoutes] RouteExplorer Handle = NULL");
			// Returns an empty array instead of null, so callers can loop over the result without
			// a null check.
			return new RouteBase[0];
		}
	}
	
	public RouteStatus getStatusByRoute(RouteBase route) {
		if(mHandle != 0) {
			Logger.i(4, TAG, "[getStatusByRoute]");
			// A null route throws NullPointerException at getRouteBase.
			return nativeGetStatusByRoute(mHandle, route.getRouteBase());
		} else {
			Logger.i(4, TAG, "[getStatusByRoute] RouteExplorer Handle = NULL");
			return null;
		}
	}
	
	public void addListener(RouteExplorerListener listener) {
		mOutListeners.add(listener);
	}
	public void removeListener(RouteExplorerListener listener) {
		mOutListeners.remove(listener);
	}
	
	public void removeRoutes() {
		if(mHandle != 0) {
			Logger.i(4, TAG, "[removeRoutes]");
			nativeRemoveRoutes(mHandle);
		} else {
			Logger.i(4, TAG, "[removeRoutes] RouteExplorer Handle = NULL");
		}
	}
	
	public void enableAutoRefresh(boolean enable) {
		if(mHandle != 0) {
			Logger.i(4, TAG, "[enableAutoRefresh] enable = " + enable);
			nativeEnableAutoRefresh(mHandle, enable);
		} else {
			Logger.i(4, TAG, "[enableAutoRefresh] RouteExplorer Handle = NULL");
		}
	}
	
	public boolean isAutoRefreshEnable() {
		if(mHandle != 0) {
			Logger.i(4, TAG, "[isAutoRefreshEnable]");
			return nativeIsAutoRefreshEnable(mHandle);
		} else {
			Logger.i(4, TAG, "[isAutoRefreshEnable] RouteExplorer Handle = NULL");
			return false;
		}
	}
	
	public void startRefresh() {
		if(mHandle != 0) {
			Logger.i(4, TAG, "[startRefresh]");
			nativeStartRefresh(mHandle);
		} else {
			Logger.i(4, TAG, "[startRefresh] RouteExplorer Handle = NULL");
		}
	}
	
	public void cancelRefresh() {
		if(mHandle != 0) {
			Logger.i(4, TAG, "[cancelRefresh]");
			nativeCancelRefresh(mHandle);
		} else {
			Logger.i(4, TAG, "[cancelRefresh] RouteExplorer Handle = NULL");
		}
	}
	
	public void enableAutoAcceptRoutes(boolean enable) {
		if(mHandle != 0) {
			Logger.i(4, TAG, "[enableAutoAcceptRoutes] enableAutoAcceptRoutes = " + enable);
			nativeEnableAutoAcceptRoutes(mHandle, enable);
		} else {
			Logger.i(4, TAG, "[enableAutoAcceptRoutes] RouteExplorer Handle = NULL");
		}
	}
	
	public boolean isAutoAcceptRoutesEnabled() {
		if(mHandle != 0) {
			Logger.i(4, TAG, "[isAutoAcceptRoutesEnabled]");
			return nativeIsAutoAcceptRoutesEnabled(mHandle);
		} else {
			Logger.i(4, TAG, "[isAutoAcceptRoutesEnabled] RouteExplorer Handle = NULL");
			// Unlike the other getters, this one reports true when there is no native object.
			return true;
		}
	}
	
	public void acceptRoutes(RouteCollection routes) {
		if(mHandle != 0) {
			Logger.i(4, TAG, "[acceptRoutes]");
			// Only the collection's native handle is passed on. A null collection throws
			// NullPointerException.
			nativeAcceptRoutes(mHandle, routes.handle);
		} else {
			Logger.i(4, TAG, "[acceptRoutes] RouteExplorer Handle = NULL");
		}
	}
	
	private static native void nativeAcceptRoutes(long handle, long routes);
	private static native void nativeCancelRefresh(long handle);
	private static native long nativeCreate(RouteExplorerInnerListener listener);
	private static native void nativeDestroy(long handle);
	private static native void nativeEnable(long handle, boolean enable);
	private static native void nativeEnableAutoAcceptRoutes(long handle, boolean enable);
	private static native void nativeEnableAutoRefresh(long handle, boolean enable);
	private static native long[] nativeGetRoutes(long handle);
	private static native RouteStatus nativeGetStatusByRoute(long handle, long route);
	private static native boolean nativeIsAutoAcceptRoutesEnabled(long handle);
	private static native boolean nativeIsAutoRefreshEnable(long handle);
	private static native boolean nativeIsEnable(long handle);
	private static native void nativeRemoveRoutes(long handle);
	private static native void nativeStartRefresh(long handle);
	private static class Singleton {
		public final static RouteExplorer instance = new RouteExplorer();
	}
}
