/*
 * Turns each collection message into a Wi-Fi and cell signal sample, decides whether a new
 * position fix is worth requesting, and reports the resulting position. handleMessage compares the
 * new samples with the previous ones and feeds them to the calculator. It then uses a recent GPS
 * fix, starts a LocationClient request, or repeats the last known position. A client request ends
 * either in the listener's onLocationChanged or in the delayed stop, whichever comes first. The
 * requesting flag, set in handleMessage and read in updateLocation, decides whether the samples
 * get bound to the reported point in LocationCache.
 */
package com.ellaza.addons.collector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellaza.addons.lingerlocation.CellRecord;
import com.ellaza.addons.lingerlocation.LocationCache;
import com.ellaza.addons.lingerlocation.LocationUtil;
import com.ellaza.addons.lingerlocation.LingerLocationCalculator;
import com.ellaza.addons.lingerlocation.LingerLogger;
import com.ellaza.addons.lingerlocation.PointD2;
import com.ellaza.addons.lingerlocation.WifiRecord;
import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 接收服务消息，调用LocationClient进行定位，并为定位结果添加相应的 
 * 信号样本
 *
 */
class CollectHandler 
	extends Handler {

	/** 调试用 */
	final private static String TAG = "[MyHandler]";
	
	// 变量
	/** 系统位置管理器 */
	private LocationManager locationManager = null;

	/** 所属服务 */
	private WeakReference<CollectPointService> serviceRef = null;
	
	/** 定位管理器 */
	private LocationClient locationClient = null;
	
	/** 上次采集的信号样本 */
	private WifiRecord lastWifiSample = null;
	private CellRecord lastCellSample = null;
	
	/** 上次定位结果，信号无变化时上报 */
	private Location lastLocation = null;

	/** 是否正在进行采集操作 */
	private boolean requesting = false;
	
	/** 初始化定位客户端 */
	public CollectHandler(CollectPointService service) {
		serviceRef = new WeakReference<CollectPointService>(service);
		
		// The weak reference was just built from a live argument, so get() cannot return null
		// inside the constructor.
		locationClient = new LocationClient(serviceRef.get());
		LocationClientOption option = new LocationClientOption();
		option.setResultType(0);
		locationClient.setOption(option);
		locationClient.addListener(locationListener);
		
		locationManager = (LocationManager)
			serviceRef.get().getSystemService(Context.LOCATION_SERVICE);
	}
	
	@Override
	public void handleMessage(Message msg) {
		LingerLogger.debug(TAG, "Message reveived.");
		
		// 添加采集的样本，步骤为：
		// 1、取当前的样本
		// 2、判断网络连接状态，若网络可用则发起位置采集

		CollectPointService service = serviceRef.get();
		if (service != null) {
			
			// 获取当前采样点信号信息
			final CellRecord newCellSample = LocationUtil.getCellInfo(service);
			final int flags = LocationUtil.getConnectionFlags(service);
			final Date sampleTime = new Date();
			
			// 开始采集位置，注意要判断网络畅通
			requesting = false;
			// A missing previous cell sample counts as a change.
			boolean cellSampleChanged = lastCellSample == null;
			boolean wifiSampleChanged = false;
			WifiRecord newWifiSample = null;

			// Bit 0 of the connection flags gates reading Wi-Fi. Without it, with no Wi-Fi info,
			// or with an RSSI below -120 dBm, Wi-Fi counts as changed and no Wi-Fi sample is kept,
			// so lastWifiSample becomes null.
			if ((flags & 1) == 1) {
				WifiInfo wifiInfo = LocationUtil.getWifiInfo(service);
				if (wifiInfo == null || wifiInfo.getRssi() < -120) {
					wifiSampleChanged = true;
				} else {
					newWifiSample = new WifiRecord(wifiInfo, sampleTime);
					String bssid = wifiInfo.getBSSID();
					// With the same BSSID, RSSI -70 then -80 differs by 10, which is above 9, so
					// it counts as changed; -70 then -78 does not.
					wifiSampleChanged =	bssid == null ||
										lastWifiSample == null ||
										!bssid.equals(lastWifiSample.bssid) ||
										Math.abs(lastWifiSample.getRssi() - 
												newWifiSample.getRssi()) > 9;
				}
			} else {
				wifiSampleChanged = true;
			}
			
			// 判断信号强度是否有重大变化
			LingerLogger.debug(TAG, "[handleMessage] wifi info changed: " + wifiSampleChanged);
			// A cell sample changes when equals reports a different cell or its RSSI moves by more
			// than 9.
			if (!cellSampleChanged && lastCellSample != null) {
				cellSampleChanged = !lastCellSample.equals(newCellSample) ||
					Math.abs(lastCellSample.getRssi() - newCellSample.getRssi()) > 9;
			}
			LingerLogger.debug(TAG, "[handleMessage] cell info changed: " + cellSampleChanged);
			
			// 记录信号
			lastWifiSample = newWifiSample;
			// The new samples replace the old ones before any fix arrives, so attachSamples later
			// binds that fix to these samples.
			lastCellSample = newCellSample;
			
			// 添加到计算器中
			LingerLocationCalculator.getInstance().addOfflinePoint(lastWifiSample, lastCellSample);
			
			// 判断GPS是否在有效时间内：
			final Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// A GPS fix younger than 180000 ms wins; for example, one taken 120 s ago is reported
			// at once, with requesting set so its samples get cached.
			if (gps != null && System.currentTimeMillis() - gps.getTime() < 180000) { // 3 minutes
				lastLocation = gps;
				requesting = true;
				updateLocation(gps);
			} else if ((wifiSampleChanged && cellSampleChanged) || (lastLocation == null)) {
				// 信号强度发生重大变化，or 第一次采集
				// 采集位置
				if (flags != 0) {
					// 启动采集
					requesting = true;
					// A client fix is requested only when both signals changed or no position
					// exists yet, and only if some connection flag is set. stopLocationAfter
					// bounds the wait to collectWaitMs.
					locationClient.start();
					
					// 超时后停止定位
					stopLocationAfter(CollectPointService.collectWaitMs);
				} else {
					// With no connection nothing is reported for this message, and lastLocation
					// stays unchanged.
					LingerLogger.debug(TAG, "[handleMessage] network unavailable");
				}
			} else {
				// 位置信号无变化-->上报上次位置
				updateLocation(lastLocation);
			}
		} else {
			LingerLogger.error(TAG, "[handleMessage] service is null");
		}
	}

	/** 超时后主动停止定位客户端 */
	private void stopLocationAfter(long stopMs) {
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				if (locationClient.isStarted()) {
					locationClient.stop();
				}
			}
		};
		// The stop is posted on this handler, so it runs on the same thread as handleMessage. The
		// isStarted check skips it when the client is no longer running.
		this.postDelayed(r, stopMs);
	}
	
	/** 为信号样本关联位置 */
	private void attachSamples(PointD2 location) {
		// 添加位置信号
		if (lastWifiSample != null) {
			// Each non-null sample becomes a key for the position in LocationCache; a null Wi-Fi
			// sample, as when Wi-Fi was unavailable, is skipped.
			LocationCache.put(lastWifiSample, location);
		}			
		if (lastCellSample != null) {
			LocationCache.put(lastCellSample, location);
		}
	}
	
	/** 
	 * 位置信息上报
	 */
	@SuppressLint("SimpleDateFormat") 
	private void updateLocation(Location location) {
		LingerLogger.debug(TAG, "[updateToNewLocation] begin " + location.toString());
		
		// 获取位置
		final double lat = location.getLatitude();
		final double lng = location.getLongitude();
		// PointD2 takes longitude first, then latitude.
		final PointD2 point = new PointD2(lng, lat);

		// 获取服务
		CollectPointService service = serviceRef.get();
		LingerLogger.debug(TAG, "[updateToNewLocation] lat: " + lat + ", lng: " + lng);
		
		// 添加信号
		if (requesting) {
			// Only fresh fixes from GPS or the client bind samples; when lastLocation is repeated,
			// requesting is false and the cache is left alone.
			attachSamples(point);
		}
		
		// 添加 lingerLocation 实时数据
		if (service != null) {
			service.lingerManager.addOnlinePoint(point, new Date());

			// Update preferences
			SharedPreferences prefs = service.getSharedPreferences("CollectPointService", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			LingerLogger.debug(TAG, "Save last collect");
			LingerLogger.debug(TAG, "Next collect time: " + new Date(
					System.currentTimeMillis() + 
					LingerLocationCalculator.getInstance().getUpdateInterval()));
			// lastCollectTime in this preferences file is what the service's collection thread
			// reads to decide when the next collection is due.
			editor.putLong("lastCollectTime", System.currentTimeMillis());
			editor.commit();
			LingerLogger.debug(TAG, "Point added");
		}
		
		LingerLogger.debug(TAG, "[updateToNewLocation] end");
	}
	
	// 主要监听器变量
	private final LocationListener locationListener = new LocationListener() {
		
		@Override
		public void onLocationChanged(Location location) {
			// The isStarted check makes only the first fix of a request count; later callbacks
			// find the client stopped and are ignored.
			synchronized(this) {
				// 关闭连接
				if (locationClient.isStarted()) {
					locationClient.stop();
					LingerLogger.debug(TAG, "[onLocationChanged] Provider is " + location.getProvider());
					
					// 刷新到上次采样位置
					lastLocation = location;
					updateLocation(location);
				}
			}
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			LingerLogger.error(TAG, "Provider: " + provider + " disabled.");
		}

		@Override
		public void onProviderEnabled(String provider) {
			LingerLogger.error(TAG, "Provider: " + provider + " enabled.");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};	
}
