/*
 * Coordinates scene switches. A request runs at once when called on the main looper thread;
 * otherwise it is posted to the global handler. Each switch first tells every registered listener
 * the old and new scene. Then, if a page is on the back stack, the target Scene value carries out
 * the switch; if not, the new scene is only recorded. A counter marks switches in progress, and in
 * debug mode a shake toggles scenes while an ongoing notification shows the scene name.
 */
package com.ellaza.android.mapbarmap.core.scene;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.ellaza.android.mapbarmap.core.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class SceneManager {

	/**
	 * Keyed by the hash of a label string, so registering under the same label, or under a label
	 * with an equal hash, replaces the earlier listener.
	 */
	private final SparseArray<SceneChangedListener> mSceneChangedListenerArray = new SparseArray<SceneChangedListener>();
	/**
	 * 正在切换场景
	 */
	private volatile int mSwitchSceneIndex;

	private NotificationManager mNotiMgr;

	private NotificationCompat.Builder mNotiBuilder;

	/**
	 * A fixed id, so each showNoti call replaces the same notification and cancel removes it.
	 */
	private static final int NOTI_ID = 1988;

	private SystemManager.Vibrator mVibrateManager;

	private ShakeManager mShakeManager;

	/**
	 * Static; the constructor sets it to true only when the app is in debug mode, and setDebugable
	 * can override it either way.
	 */
	private static boolean mIsDebug = false;

	public static final class InstanceHolder {
		public static final SceneManager SCENE_MANAGER = new SceneManager();
	}

	private SceneManager() {
		mSwitchSceneIndex = 0;
		if (GlobalUtil.isDebugMode()) {
			mIsDebug = true;
		}
	}
	
	/**
	 * <p><b>动态注册 Page 的代理类</b></p>
	 * 
	 * @param scene 要注册的目标场景
	 * @param proxy	代理本身
	 */
	public void registeDynamicProxy(Scene scene, Scene.AProxy proxy) {
		// Stored under the scene's name in Scene.PROXY_MAP; clearSceneProxy removes it by the same
		// key.
		Scene.PROXY_MAP.put(scene.name(), proxy);
	}
	
	public void clearSceneProxy(Scene scene) {
		Scene.PROXY_MAP.remove(scene.name());
	}
	
	/**
	 * 设置调试状态
	 */
	public static void setDebugable(boolean isDebugable){
		mIsDebug = isDebugable;
	}

	public void startWatchSimulateSceneChange(@NonNull Context context) {
		if (Log.isLoggable(LogTag.SCENE, 3)) {
			Log.i(LogTag.SCENE, "startWatchSimulateSceneChange");
		}
		// Outside debug mode this method does nothing but log. The null checks stop repeated calls
		// from creating a second shake manager or listener.
		if (mIsDebug) {
			if (mVibrateManager == null) {
				mVibrateManager = SystemManager.Vibrator.InstanceHolder.VIBRATE_MGR;
			}
			if (mNotiMgr == null) {
				mNotiMgr = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotiBuilder = new NotificationCompat.Builder(context);
			}
			if (mShakeManager == null) {
				mShakeManager = new ShakeManager(context);
				mShakeManager
						.setOnShakedListener(new ShakeManager.OnShakedListener() {

							@Override
							public void onShake() {
								Scene targetScene;
								Scene curScene = Scene.getCurrentScene();
								// 这里要注意 当前场景 与下一个场景之间的关系，如果条件设置不准确，可能会导致 无法正常切换场景
								switch (curScene) {
								case OBU:
									targetScene = Scene.PHONE;
									break;
								case REARVIEW_MIRROR:
									targetScene = Scene.PHONE;
									break;
								default:
									targetScene = Scene.OBU;
									break;
								}
								// Vibrates before switching so the shake is felt; setCurrentScene
								// then decides whether to run inline or post.
								SceneManager.this.mVibrateManager.vibrate();
								SceneManager.this.setCurrentScene(targetScene);
							}
						});
			}
			mShakeManager.startWatchShake();
		}
	}

	private void showNoti(@NonNull String msg) {
		// 通知是测试环境下专属
		if (mIsDebug && mNotiMgr != null) {
			mNotiBuilder.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("当前场景:").setContentText(msg);
			Notification noti = mNotiBuilder.build();
			// FLAG_NO_CLEAR stops the user from swiping the notification away, so only cancel in
			// stopWatchSimulateSceneChange removes it.
			noti.flags |= Notification.FLAG_NO_CLEAR;// 不可清除的通知
			mNotiMgr.notify(NOTI_ID, noti);
		}
	}

	private void notifyAllListeners(Scene from, Scene to) {
		for (int i = 0, len = mSceneChangedListenerArray.size(); i < len; i++) {
			SceneChangedListener listener = mSceneChangedListenerArray
					.valueAt(i);
			// Listeners get the scene from before the switch as "from", and they are called before
			// switchScene runs, even when "from" and "to" are the same.
			listener.onSceneChanged(from, to);
		}
	}

	public void stopWatchSimulateSceneChange() {
		if (mIsDebug) {
			// In debug mode this expects startWatchSimulateSceneChange to have run first, since
			// mShakeManager and mNotiMgr are only created there.
			mShakeManager.stopWatchShake();
			mNotiMgr.cancel(NOTI_ID);
		}
	}

	/**
	 * 切换场景的方法。
	 * 
	 * 本方法只做了通用的切换流程，具体切换仍然要到各个Scene枚举元素中去看。
	 */
	private void switchScene(Scene currentScene, Scene targetScene) {
		if (currentScene == targetScene) {
			if (Log.isLoggable(LogTag.SCENE, 4)) {
				Log.w(LogTag.SCENE,
						"currentScene == targetScene 不予切换;场景为:"
								+ targetScene.name());
			}
			return;
		}
		// Passes Scene.getCurrentScene() rather than the currentScene argument; in setCurrentScene
		// both come from the same call.
		targetScene.switchFromTo(Scene.getCurrentScene(), targetScene);// 切换场景的方法
		showNoti(targetScene.sceneName());
	}

	public void setCurrentScene(final Scene scene) {
		checkThread(new Runnable() {
			
			@Override
			public void run() {
				mSwitchSceneIndex++;
				if (Log.isLoggable(LogTag.SCENE, 3)) {
					Log.i(LogTag.SCENE, "切换场景开始");
				}
				
				notifyAllListeners(Scene.getCurrentScene(), scene);
				// With no page on the back stack there is nothing to rearrange, so the scene is
				// only recorded.
				if (hasPageInUse()) {
					switchScene(Scene.getCurrentScene(), scene);
					if (Log.isLoggable(LogTag.SCENE, 3)) {
						Log.i(LogTag.SCENE, "sceneMGR setCurrentScene 当前页面不为空");
					}
				} else {
					Scene.setCurrentScene(scene);
					if (Log.isLoggable(LogTag.SCENE, 3)) {
						Log.i(LogTag.SCENE, "sceneMGR setCurrentScene 当前没有页面");
					}
					
				}
				if (Log.isLoggable(LogTag.SCENE, 3)) {
					Log.i(LogTag.SCENE, "切换场景结束");
				}
				mSwitchSceneIndex--;
			}
		});
	}

	/**
	 * 是否正在切换场景
	 */
	public boolean isSwitchingScene() {
		return mSwitchSceneIndex != 0;
	}

	private static void checkThread(Runnable switchSceneRunnable) {
		Looper looper = Looper.myLooper();
		// On the main looper thread the switch finishes before setCurrentScene returns; otherwise
		// it runs later, when the handler processes it.
		if (looper == Looper.getMainLooper()) {
			switchSceneRunnable.run();
			if (Log.isLoggable(LogTag.LOADING, 3)) {
				Log.i(LogTag.LOADING, "在主线程调用的 loading show");
			}
		} else {
			if (Log.isLoggable(LogTag.LOADING, 3)) {
				Log.i(LogTag.LOADING, "在子线程调用的 loading show");
			}
			GlobalUtil.getHandler().post(switchSceneRunnable);
		}
	}

	/**
	 * 当前是否有页面
	 */
	private static boolean hasPageInUse() {
		return BackStackManager.getInstance().getCurrent() != null;
	}
	
	public void registerSceneChangedListener(SceneChangedListener sceneListener, @NonNull String label) {
		mSceneChangedListenerArray.put(label.hashCode(), sceneListener);
	}
	
	public void unregisterSceneChangedListener(@NonNull String label) {
		int labelHash = label.hashCode();
		if (mSceneChangedListenerArray.get(labelHash) != null) {
			mSceneChangedListenerArray.remove(labelHash);
		} 
	}
	
	public void unregisterAllSceneListener() {
		mSceneChangedListenerArray.clear();
	}
}
