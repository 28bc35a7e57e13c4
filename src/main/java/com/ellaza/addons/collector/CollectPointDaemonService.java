/*
 * Keeps CollectPointService running by starting it and staying bound to it. onCreate starts and
 * binds once. onServiceDisconnected, which Android calls when the bound service's process dies,
 * repeats the same start-and-bind with the same connection object. START_STICKY asks the system to
 * recreate this service after it is killed.
 */
package com.ellaza.addons.collector;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ellaza.addons.lingerlocation.LingerLogger;

public class CollectPointDaemonService extends Service {
    /** 调试辅助 */
	private static final String TAG = "[CollectPointDaemonService]";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			LingerLogger.debug(TAG, "[onServiceDisconnected]");
			
			Intent serviceIntent = null;
			serviceIntent = new Intent(CollectPointDaemonService.this, 
					CollectPointService.class);
			// startService keeps the collector alive independently of the binding, and bindService
			// with BIND_AUTO_CREATE re-establishes the connection so a later loss is noticed
			// again.
			startService(serviceIntent);
			
			serviceIntent = new Intent(CollectPointDaemonService.this, 
					CollectPointService.class);
			bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LingerLogger.debug(TAG, "[onServiceConnected]");
			
			// 什么都不做...
		}
	};

	@Override
	public void onCreate() {
		LingerLogger.init(this);
		LingerLogger.setLevelMask(15);
		LingerLogger.setOutputMask(3);

		LingerLogger.debug(TAG, "[onCreate] before ");

		Intent serviceIntent = null;
		serviceIntent = new Intent(this, CollectPointService.class);
		startService(serviceIntent);
		
		serviceIntent = new Intent(this, CollectPointService.class);
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		
		LingerLogger.debug(TAG, "[onCreate] after ");
	}

	@Override
	public void onDestroy() {
		LingerLogger.debug(TAG, "[onDestroy]");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LingerLogger.debug(TAG, "[onStartCommand]");
		return START_STICKY;
	}
}
