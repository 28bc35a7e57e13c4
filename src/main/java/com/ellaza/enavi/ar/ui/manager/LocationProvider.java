/*
 * Single shared holder of one LocationClient, configured once in init and then driven through thin
 * pass-through methods for listeners, options and start/stop. init must run before any other
 * method, because they all dereference the client it creates. release stops the client, drops its
 * listeners and resets the flag, so a later init builds a fresh client.
 */
package com.ellaza.enavi.ar.ui.manager;

import android.content.Context;
import android.location.LocationListener;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;

/**
 * 封装定位功能模块，对LocationClient的单例包装. 
 *
 */
@SuppressWarnings("deprecation")
public class LocationProvider {
	
	private static final String  TAG = "[LocationProvider]";
	
	public static LocationProvider getInstance() {
		
		return LocationHolder.INSTANCE;
	}
	
	/**
	 * Static, so it guards the one instance; init does nothing while it is true.
	 */
	private static boolean initialized = false;
	
	private LocationClient locationClient = null;
	
	private Context context = null;
	
	private static class LocationHolder {
		
		public static final LocationProvider INSTANCE = new LocationProvider();
	}
	
	public void init (Context ctx) {
		
		// Repeated init calls keep the first context and options.
		if (!initialized) {
			
			locationClient = new LocationClient(ctx);
			
			LocationClientOption option = new LocationClientOption();
			option.setPriority(17);
			
			option.setHostType(LocationClientOption.HostType.WIRELESS);
			option.setGPSCoorType("wd");
			option.setResultType(2);
			
			locationClient.setOption(option);
			
			this.context = ctx;
			
			initialized = true;
		}
	}
	
	public void addListener (LocationListener listener) {
		
		locationClient.addListener(listener);
	}
	
	public void setOption (LocationClientOption option) {
		
		locationClient.setOption(option);
	}
	
	public void start () {
		
		locationClient.start();
	}
	
	public void stop () {
		
		locationClient.stop();
	}
	
	public void removeAllListeners () {
		
		locationClient.removeAllListener();
	}
	
	public boolean isStarted () {
		
		return locationClient.isStarted();
	}
	
	public LocationClientOption getOption () {
		
		return locationClient.getOption();
	}
	
	public void release () {
		
		if (initialized) {
			
			locationClient.stop();
			locationClient.removeAllListener();
			
			initialized = false;
		}
	}
}
