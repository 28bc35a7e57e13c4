/*
 * Runs once when the 30-second timer ends. It marks the helper ready and starts the download check
 * only if the first location has already arrived; otherwise the location listener starts it later.
 */
package com.ellaza.android.manager.datastore;

import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.TimerTask;

class SilentDownloadTimerTask extends TimerTask{

	final SilentDownloadHelper helper;	
	SilentDownloadTimerTask(SilentDownloadHelper helper){
		this.helper = helper;
	}
	
	@Override
	public void run() {
		helper.locationReady = true;
		
		if(Log.isLoggable(LogTag.DATA, 2)){
			Log.d(LogTag.DATA, " beginTimer-->> ");
		}
		
		if (DownloadManager.getInstance().isFirstLocated()) {
			helper.beginDownLoadIfNeed();
		}
	}
}
