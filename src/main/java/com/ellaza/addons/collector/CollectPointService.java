/*
 * Background service that schedules periodic collections and exposes the calculator's results over
 * Binder. onCreate loads the calculator, arms a repeating RTC_WAKEUP alarm and starts a thread
 * that sleeps for the update interval. When enough time has passed since lastCollectTime, that
 * thread sends a message to CollectHandler. Each alarm returns through onStartCommand, which takes
 * a wake lock and interrupts the thread's sleep so a round runs at once. The lock is released
 * collectWaitMs after a collection, or right away when none is due.
 */
package com.ellaza.addons.collector;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.ellaza.addons.lingerlocation.LingerLocationCalculator;
import com.ellaza.addons.lingerlocation.LingerLogger;
import com.ellaza.addons.lingerlocation.LingerResult;
import com.ellaza.addons.lingerlocation.LingerState;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class CollectPointService extends Service {
    /** 调试辅助 */
	private static final String TAG = "[CollectPointService]";

	/** SharedPreferences 文件名 */
	private static final String PREFS_NAME = "CollectPointService";
	
	/** 采集最大等待时间，超时则停止定位客户端并释放唤醒锁 */
	final static long collectWaitMs = 90000; // 90s

	/** 用于发起采集 */
	private static Handler handler = null;
	
	/** 采集线程 */
	private volatile Thread collectThread = null;

	/** 采集时需要唤醒系统 */
	private volatile PowerManager.WakeLock wakeLock = null;

	/** 配置数据 */
	private SharedPreferences prefs = null;

	/** 定时器间隔 */
	private long timerInterval = -1;
	
	/** 定时器 */
	private PendingIntent timerIntent = null; 
	
	/** 绑定到本服务 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	/** 唤醒 */
	private synchronized void acquireWakeLock() {
		// At most one lock is held: calls while a lock exists do nothing, and releaseWakeLock
		// clears the field so the next call creates a new lock.
		if (wakeLock == null) {
			PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, PREFS_NAME);
			if (wakeLock != null) {
				wakeLock.acquire();
				LingerLogger.error(TAG, "[acquireWakeLock]");
			}
		}
	}
	
	/** 释放 */
	private synchronized void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			LingerLogger.error(TAG, "[releaseWakeLock]");
		}
	}

	/** 启动或更新定时器 */
	private void startTimer(long interval) {
		// An unchanged interval leaves the existing alarm alone. Otherwise, if the last alarm
		// fired less than one interval ago, the alarm is kept and timerInterval is not updated, so
		// the next call checks again.
		if (timerInterval != interval) {			
			// 判断是否需要更新定时器
			final long last = prefs.getLong("lastUpdateTime", 0);
			final long now = System.currentTimeMillis();
			if (now - last < interval) {
				LingerLogger.debug(TAG, "[startTimer] need not start a new timer");
				return;
			}
			
			// 取消旧的定时器
			if (timerIntent != null) {
				timerIntent.cancel();
			}

			// 启动定时器
			timerInterval = interval;
			LingerLogger.debug(TAG, "[startTimer] interval = " + interval);
			Intent intent = new Intent(this, CollectPointService.class);
			intent.setAction(PREFS_NAME);
			timerIntent = PendingIntent.getService(this, 0, intent, 0);
			AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmMgr.cancel(timerIntent);
			// A trigger time of 1 ms after the epoch is already past, so the alarm fires right
			// away and then every timerInterval ms, waking the device each time.
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, 1, timerInterval, timerIntent);
		}
	}
	
	/** 创建 */
	@Override
	public void onCreate() {
        LingerLogger.init(this);
		LingerLogger.setLevelMask(LingerLogger.LogLevel.ALL);
		LingerLogger.setOutputMask(LingerLogger.OutputTarget.LOGCAT | LingerLogger.OutputTarget.FILE);

		LingerLogger.debug(TAG, "[onCreate] before");
		
		handler = new CollectHandler(this);
		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		try {
			// On an IOException from load, lingerManager stays null: no timer or thread is
			// started, and the binder reports UNKNOWN and a null list.
			lingerManager = LingerLocationCalculator.getInstance();
			File externalPath = getExternalFilesDir(null);
			if (externalPath != null) {
				lingerManager.load(externalPath.getPath());
				LingerLogger.debug(TAG, "external path: " + externalPath.getPath());
			}
		} catch (IOException e) {
			e.printStackTrace();
			lingerManager = null;
		}
		
		// 定时器
		if (lingerManager != null) {
			startTimer(lingerManager.getUpdateInterval());
        
			// Only one collection thread runs; a live one from an earlier onCreate is kept.
			if (collectThread == null || !collectThread.isAlive()) {
				LingerLogger.debug(TAG, "Start a thread to collect");
				collectThread = new Thread() {
				@Override
					public void run() {
						
						LingerLogger.debug(TAG, "Try to begin collect");

						// 启动时要先做一些判断
						if (prefs.contains("lastCollectTime")) {
							// 判断时间是否已过
							long last = prefs.getLong("lastCollectTime", 0);
							long now = System.currentTimeMillis();
							long delta = now - last;
							
							LingerLogger.debug(TAG, "Last sample time: " + new Date(last));
							LingerLogger.debug(TAG, "Time past from last collect: " + (delta / 1000) + " seconds");
							
							// 最后的一次定位与当前时间的差没有大于预设值则等待
							if (last != 0 && delta < lingerManager.getUpdateInterval()) {
								try {
									long sleepTime = lingerManager.getUpdateInterval();
									LingerLogger.error(TAG, "Next sample time: " + 
											new Date(System.currentTimeMillis() + sleepTime));
									LingerLogger.error(TAG, "start sleep for " + (sleepTime / 1000) + " seconds");
									Thread.sleep(sleepTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						
						// The loop runs until onDestroy clears collectThread, so comparing it with
						// this ends the old thread.
						while (collectThread == this) {
							final long last = prefs.getLong("lastCollectTime", 0);
							final long delta = System.currentTimeMillis() - last;
							// A round collects once more than 70% of the interval has passed. With
							// a 600000 ms interval, a collection 450000 ms ago exceeds the 420000
							// ms threshold and triggers one, while 300000 ms ago does not.
							if (delta > lingerManager.getUpdateInterval() * 0.7) {
								// 发起采集，超时后释放唤醒锁
								LingerLogger.error(TAG, "Collect a point.");
								// The delayed release gives CollectHandler up to collectWaitMs to
								// get a fix before the wake lock taken in onStartCommand is
								// dropped.
								handler.sendEmptyMessage(0);
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										releaseWakeLock();
									}
								}, collectWaitMs);
							} else {
								// 释放手机
								releaseWakeLock();
							}
							// 等待下一轮
							try {
								long sleepTime = lingerManager.getUpdateInterval();
								// The interval is read again each round, so a changed value
								// reschedules the alarm through startTimer.
								startTimer(sleepTime);
								LingerLogger.error(TAG, "Sleep for " + 
											(sleepTime / 1000) + " seconds");
								Thread.sleep(sleepTime);
							} catch (InterruptedException e) {
								// An interrupt from onStartCommand lands here, and the loop starts
								// its next round immediately.
								LingerLogger.error(TAG, "Thread interupted");
							}
						} // while
					}
				};
				collectThread.start();
			}
		}
		
		LingerLogger.debug(TAG, "[onCreate] after");
	}

	LingerLocationCalculator lingerManager = null;
	
	@Override
	public void onDestroy() {
		LingerLogger.error(TAG, "onDestroy");
		// The field is cleared before the interrupt, so the woken thread's loop check fails and
		// the thread exits.
		Thread thread = collectThread;
		collectThread = null;
		if (thread != null) {
			thread.interrupt();
		}
		releaseWakeLock();
		LingerLocationCalculator.getInstance().clearCache();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	if (intent != null) {
    		String action = intent.getAction();
    		LingerLogger.debug(TAG, "[onStartCommand] " + action);
    		// Only the alarm's own action wakes the thread; other starts only log.
    		if (PREFS_NAME.equals(action)) {
    			
    			// 若在工作则唤醒停止
    			if (collectThread != null && collectThread.isAlive()) {
    				// 唤醒设备，为避免休眠中断采集过程使用 wake lock
    				acquireWakeLock();
    				// 停止休眠
    				collectThread.interrupt();
    			}

    			// Set last update time
    			SharedPreferences.Editor editor = prefs.edit();
    			// startTimer compares against lastUpdateTime to decide whether to skip re-arming
    			// the alarm.
    			editor.putLong("lastUpdateTime", System.currentTimeMillis());
    			editor.commit();
    		}
    	}
		return START_STICKY;
	}

	/** 接口 */
	private final ICollectPointService.Stub binder = new ICollectPointService.Stub() {

		@Override
		public int getLingerState() throws RemoteException {
			// States travel as enum ordinals, so both sides must share the order of LingerState.
			int state = LingerState.UNKNOWN.ordinal();
			if (lingerManager == null) {
				state = LingerState.UNKNOWN.ordinal();
			} else {
				state = lingerManager.getState().ordinal();
			}
			LingerLogger.debug(TAG, "[getLingerState] " + state);
			return state;
		}

		@Override
		public List<LingerResult> getLingerLocations() throws RemoteException {
			List<LingerResult> results = null;
			if (lingerManager == null) {
				results = null;
			} else {
				results = lingerManager.getResults();
			}
			
			if (results == null) {
				LingerLogger.debug(TAG, "[getLingerLocations] null");
			} else {
				for (LingerResult result : results) {
					LingerLogger.debug(TAG, "[getLingerLocations] " + result.toString());
				}
			}
			
			return results;
		}
	};
}
