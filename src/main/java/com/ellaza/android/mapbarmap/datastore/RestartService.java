package com.ellaza.android.mapbarmap.datastore;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Starts the app again after Util.restartApplication has ended its process: runs in its own process,
 * opens the launcher activity and stops.
 */
public class RestartService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
				if (launch != null) {
					launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(launch);
				}
				stopSelf();
			}
		}, 1000);
		return START_NOT_STICKY;
	}
}
