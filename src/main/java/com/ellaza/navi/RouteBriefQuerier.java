/*
 * Wraps a native route-brief query object that is reached through a long handle. The constructor
 * creates the native object and hands it a private inner listener. The setters and enable flags
 * push start and end points and options to it, and startRequest launches the request. The result
 * comes back through the inner listener, which passes it to every registered listener in the order
 * they were added. Once destroy has zeroed the handle, each method only logs an error.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;

/**
 *    
 *    路线概述的查询器。用于在获取路线和路线导航信息之前查询路线的一些基本信息。
 */
public class RouteBriefQuerier {

	/** 
	*   路线概述请求错误类型
	*/
	public static class RouteBriefError {
		/** 
		*   请求正确
		*/
		public final static int none = 0;
		/** 
		*   算路失败
		*/
		public final static int routingFailed = 1;
		/** 
		*   错误的url格式
		*/
		public final static int malformedUrl = 2;
		/** 
		*   ti条长度设置不合法
		*/
		public final static int invalidTiBarLength = 3;
		/** 
		*   请求失败
		*/
		public final static int requestFailed = 4;
		/** 
		*   返回的数据格式不正确
		*/
		public final static int formatError = 5;
	}
	
	/** 
	*   路线概述请求监听器
	*/
	public interface RouteBriefRequestListener {
		/** 
		*   当路线概述请求成功时调用此接口。
		* @param routeBrief 查路线概述信息
		*/
		void onRouteBriefRequestSucceeded(RouteBrief routeBrief);
		/** 
		*   当路线概述请求失败时调用此接口。
		* @param error 错误码
		* @param msg 错误描述
		*/
		void onRouteBriefRequestFailed(int error, String msg);
		/** 
		*   当路线概述请求被取消时调用此接口
		*/
		void onRouteBriefRequestCancelled();
	}
	
	private static final String TAG = "[RouteBriefQuerier]";
	/**
	 * The only listener the native side ever receives. It iterates the live ArrayList, so a
	 * listener must not add or remove listeners from inside a callback, or the for-each iterator
	 * throws ConcurrentModificationException.
	 */
	private RouteBriefRequestListener mInnerRouteBriefRequestListener = new RouteBriefRequestListener() {
		
		@Override
		public void onRouteBriefRequestSucceeded(RouteBrief routeBrief) {
			for (RouteBriefRequestListener listener : mRouteBriefRequestListeners) {
				listener.onRouteBriefRequestSucceeded(routeBrief);
			}
		}
		
		@Override
		public void onRouteBriefRequestFailed(int error, String msg) {
			for (RouteBriefRequestListener listener : mRouteBriefRequestListeners) {
				listener.onRouteBriefRequestFailed(error, msg);
			}
			
		}
		
		@Override
		public void onRouteBriefRequestCancelled() {
			for (RouteBriefRequestListener listener : mRouteBriefRequestListeners) {
				listener.onRouteBriefRequestCancelled();
			}
			
		}
	};
	
	/**
	 * Native object pointer, where 0 means there is no native object. Every method except the
	 * listener add and remove checks it before calling native code.
	 */
	private long mHandle;
	private ArrayList<RouteBriefRequestListener> mRouteBriefRequestListeners;
	
	public RouteBriefQuerier() {
		mHandle = 0;
		// The list is built before nativeCreate receives the inner listener, so any callback finds
		// a non-null list.
		mRouteBriefRequestListeners = new ArrayList<RouteBriefQuerier.RouteBriefRequestListener>();
		mHandle = nativeCreate(mInnerRouteBriefRequestListener);
	}
	
	/** 
	*   开始路线概述请求
	*/
	public void startRequest() {
		if (mHandle != 0) {
			Logger.i(4, TAG, "[startRequest]");
			nativeStartRequest(mHandle);
		} else {
			Logger.e(TAG, "[startRequest] -> Uninitialized!");
		}
	}
	
	/** 
	*   取消路线概述请求
	*/
	public void cancel() {
		if (mHandle != 0) {
			Logger.i(4, TAG, "[cancel]");
			nativeCancel(mHandle);
		} else {
			Logger.e(TAG, "[cancel] -> Uninitialized!");
		}
	}
	
	/** 
	*   设置开始点
	* @param startPosition 开始点
	*/
	public void setStartPosition(Point startPosition) {
		if (mHandle != 0) {
			// A null point throws NullPointerException here, before reaching native code. Point.x
			// goes in as longitude and Point.y as latitude.
			Logger.i(4, TAG, "[setStartPosition] setStartPosition = " + startPosition.toString());
			nativeSetStartPosition(mHandle, startPosition.x, startPosition.y);
		} else {
			Logger.e(TAG, "[setStartPosition] -> Uninitialized!");
		}
	}
	
	/** 
	*   设置目的点
	* @param endPosition 目的点
	*/
	public void setEndPosition(Point endPosition) {
		if (mHandle != 0) {
			Logger.i(4, TAG, "[setEndPosition] endPosition = " + endPosition.toString());
			// Uses the same x-to-lon and y-to-lat mapping as setStartPosition. A null point throws
			// NullPointerException at toString.
			nativeSetEndPosition(mHandle, endPosition.x, endPosition.y);
		} else {
			Logger.e(TAG, "[setEndPosition] -> Uninitialized!");
		}
	}
	
	/** 
	*   设置是否需要返回ETA信息
	* @param enable 是否需要
	*/
	public void enableEtaRequired(boolean enable) {
		if (mHandle != 0) {
			Logger.i(4, TAG, "[enableEtaRequired] enable = " + enable);
			nativeEnableEtaRequired(mHandle, enable);
		} else {
			Logger.e(TAG, "[enableEtaRequired] -> Uninitialized!");
		}
	}
	
	/** 
	*   设置是否需要返回红绿灯信息
	* @param enable 是否需要
	*/
	public void enableTrafficLightCountRequired(boolean enable) {
		if (mHandle != 0) {
			Logger.i(4, TAG, "[enableTrafficLightCountRequired] enable = " + enable);
			nativeEnableTrafficLightCountRequired(mHandle, enable);
		} else {
			Logger.e(TAG, "[enableTrafficLightCountRequired] -> Uninitialized!");
		}
	}
	
	/** 
	*   设置是否需要返回ti条信息
	* @param enable 是否需要
	*/
	public void enableTiBarRequired(boolean enable) {
		if (mHandle != 0) {
			Logger.i(4, TAG, "[enableTiBarRequired] enableTiBarRequired = " + enable);
			nativeEnableTiBarRequired(mHandle, enable);
		} else {
			Logger.e(TAG, "[enableTiBarRequired] -> Uninitialized!");
		}
	}
	
	/** 
	*   设置ti条的长度
	* @param tiBarLength ti条的长度
	*/
	
	public void setTiBarLength(int tiBarLength) {
		if (mHandle != 0) {
			Logger.i(4, TAG, "[setTiBarLength] tiBarLength = " + tiBarLength);
			// The length goes to native code without any range check in Java.
			nativeSetTiBarLength(mHandle, tiBarLength);
		} else {
			Logger.e(TAG, "[setTiBarLength] -> Uninitialized!");
		}
	}
	
	/** 
	*   加路线概述请求监听器
	* @param listener 路线概述请求监听器
	*/
	public void addRouteBriefRequestListener(RouteBriefRequestListener listener) {
		// Duplicates are kept, so a listener added twice receives each callback twice.
		mRouteBriefRequestListeners.add(listener);
	}
	
	/** 
	*   删路线概述请求监听器
	* @param listener 路线概述请求监听器
	*/
	
	public void removeRouteBriefRequestListener(RouteBriefRequestListener listener) {
		// ArrayList.remove(Object) drops only the first equal entry and does nothing if the
		// listener is absent.
		mRouteBriefRequestListeners.remove(listener);
	}
	
	/** 
	*   销毁对象
	*/
	public void destroy() {
		if (mHandle != 0) {
			Logger.i(TAG, "[destroy] handle is " + mHandle);
			// The handle is copied and zeroed before the native release, so no later call on this
			// object, including the one from finalize, can reach the freed native object.
			long handle = mHandle;
			mHandle = 0;
			nativeDestroy(handle);
		} else {
			Logger.e(TAG, "[destroy] -> Uninitialized!");
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// If destroy already ran, this call only logs the uninitialized error.
		destroy();
		super.finalize();
	}
	
	private static native void nativeCancel(long handle);
	private static native long nativeCreate(RouteBriefRequestListener listener);
	private static native void nativeDestroy(long handle);
	private static native void nativeEnableEtaRequired(long handle, boolean enable);
	private static native void nativeEnableTiBarRequired(long handle, boolean enable);
	private static native void nativeEnableTrafficLightCountRequired(long handle, boolean enable);
	private static native void nativeSetEndPosition(long handle, int lon, int lat);
	private static native void nativeSetStartPosition(long handle, int lon, int lat);
	private static native void nativeSetTiBarLength(long handle, int length);
	private static native void nativeStartRequest(long handle);
	}
