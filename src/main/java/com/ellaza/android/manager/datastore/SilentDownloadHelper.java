/*
 * Decides when to start the silent map-data download and starts it through MapController. Two
 * conditions gate it, in either order: startTimer's 30-second delay must end, and DownloadManager
 * must report the first location. Whichever comes last calls beginDownLoadIfNeed. That call goes
 * as a closure through AdviceDispatcher and ends in runDownLoadIfNeed, which checks the setting
 * and the network and waits for Wi-Fi when offline. startTimer likewise reaches scheduleTimer
 * through TimerAdvice.
 */
package com.ellaza.android.manager.datastore;

import com.ellaza.android.controller.MapController;
import com.ellaza.android.intermediate.aspect.AdviceDispatcher;
import com.ellaza.android.intermediate.aspect.ControllerAnnotation;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.settings.SettingsHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 定义马上在是否下载导航犬数据
 * 
 */
@ControllerAnnotation
public class SilentDownloadHelper {

	/**
	 * Static join point descriptions, built once by the static initializer and attached to each
	 * dispatched call.
	 */
	private static JoinPoint.StaticPart BEGIN_DOWNLOAD_JOINPOINT;
	
	private static JoinPoint.StaticPart START_TIMER_JOINPOINT;

	private DownloadManager downloadManager;

	/**
	 * The timer task sets this on the Timer's thread and the location listener reads it, hence
	 * volatile. It marks that the 30-second delay has passed.
	 */
	volatile boolean locationReady;

	private Listener.SuccinctListener locationListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			
			if(Log.isLoggable(LogTag.DATA, 2)){
				Log.d(LogTag.DATA, " firstLocation -->> ");
			}
			
			// If the first location arrives before the delay ends, nothing happens here, and the
			// timer task starts the check instead.
			if (locationReady) {
				beginDownLoadIfNeed();
			}

		}
	};

	private Timer timer;
	private TimerTask timerTask;

	private boolean netListenerAdded;
	/**
	 * True while a download is wanted but the device was offline. runDownLoadIfNeed sets it, and
	 * the first Wi-Fi event clears it.
	 */
	volatile boolean waitingForWifi;

	private static final class InstanceHolder{
		private static final SilentDownloadHelper INSTANCE = new SilentDownloadHelper();
	}
	
	private SilentDownloadHelper() {
		downloadManager = DownloadManager.getInstance();
		downloadManager.addFirstLocationListener(locationListener);
	}

	public static SilentDownloadHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	Listener.GenericListener<NetStatusManager.NetStatusEvent> netStatusListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			onNetStatusChanged((NetStatusManager.NetStatusEvent) eventInfo);
		}

		public void onNetStatusChanged(NetStatusManager.NetStatusEvent info) {
			// Only Wi-Fi resumes a pending download. Other network types are ignored here, even
			// though runDownLoadIfNeed itself starts on any available network.
			switch (NetStatusManager.getInstance().getNetType()) {
			case WIFI:
				// The listener stays registered; later events are ignored until the next offline check.
				if (waitingForWifi) {
					waitingForWifi = false;
					beginDownLoadIfNeed();
				}
				break;

			default:

				break;
			}
		}

	};

	static {
		initJoinPoints();
	}

	final void beginDownLoadIfNeed() {
		try {
			JoinPoint joinPoint = Factory.makeJP(BEGIN_DOWNLOAD_JOINPOINT,
					this, this);
			AdviceDispatcher.aspectOf().dispatch(
					new DownloadAdvice(new Object[] { this, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Rethrows whatever the dispatch raised, checked or not, unchanged. sneakyThrow never
			// returns normally.
			throw sneakyThrow(throwable);
		}
	}

	static final void runDownLoadIfNeed(SilentDownloadHelper helper,
			JoinPoint joinPoint) {
		if(Log.isLoggable(LogTag.DATA, 2)){
			Log.d(LogTag.DATA, " SlSwitch-->> " + SettingsHelper.isSilentDownloadEnabled());
		}
		// With the setting off nothing happens, and no retry is arranged.
		if (SettingsHelper.isSilentDownloadEnabled()) {
			if (!NetStatusManager.getInstance().isNetworkAvailable()) {//如果无网
				helper.waitingForWifi = true;
				// The listener is added once for the helper's lifetime. Later offline checks only
				// set waitingForWifi again.
				if (!helper.netListenerAdded) {
					helper.netListenerAdded = true;
					NetStatusManager.getInstance().addListener(helper.netStatusListener);//注册网络状态管理者,监听无网到有网状态
				}
			} else {
				MapController.getInstance().startSilentDownload();// 静默下载
			} 
		}
	}

	public void startTimer() {
		try {
			JoinPoint joinPoint = Factory.makeJP(START_TIMER_JOINPOINT,
					this, this);
			AdviceDispatcher.aspectOf().dispatch(
					new TimerAdvice(new Object[] { this, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Each call makes a new Timer and task and cancels an earlier timer. 30000 ms is a
	 * one-shot 30 s delay.
	 */
	static final void scheduleTimer(SilentDownloadHelper helper, JoinPoint joinPoint) {
		if (helper.timer != null) {
			helper.timer.cancel();
		}
		helper.timer = new Timer();
		helper.timerTask = new SilentDownloadTimerTask(helper);
		helper.timer.schedule(helper.timerTask, 30000);
	}

	// 不声明受检异常而原样抛出
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("SilentDownLoadHelper.java",
				SilentDownloadHelper.class);
		BEGIN_DOWNLOAD_JOINPOINT = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "beginDownLoadIfNeed",
						"com.ellaza.android.manager.data.SilentDownLoadHelper", "", "", "", "void"), 70);
		START_TIMER_JOINPOINT = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "beginTimer", "com.ellaza.android.manager.data.SilentDownLoadHelper", "", "", "",
						"void"), 84);
				
	}
}
