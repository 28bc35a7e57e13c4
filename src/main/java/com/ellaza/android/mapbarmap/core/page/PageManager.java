/*
 * Static entry points that send page navigation through the shared BackStackManager. Each
 * navigation call opens a transaction, queues go and/or back steps, and commits it. The Navi
 * variants queue a back step before the go, so the current page is backed out in the same commit
 * that pushes the new one. The class also forwards orientation requests to the main activity and
 * can end the whole process.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 页面管理类。
 */
public class PageManager {

	/**
	 * Fetched once at class load, so every static call below works on the same back stack
	 * instance.
	 */
	private static BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * go方法。
	 * @param page
	 */
	@MainThread
	public static void go(@NonNull BasePage page) {
		// Same as goForResult with the fixed requestCode NO_REQUEST, the value goForNavi also passes.
		goForResult(page, BasePage.NO_REQUEST);
	}

	/**
	 * 带返回值的go方法。
	 */
	public static void goForResult(@NonNull BasePage page, int requestCode) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("go -->> page = " + page + ", requestCode = "
				+ requestCode);

		// One transaction per call, built and committed in a single chain; the requestCode travels
		// with the pushed page.
		backStackManager.beginTransaction().go(page, requestCode).commit();

	}

	/**
	 * go方法。
	 * @param page
	 */
	@MainThread
	public static void goForNavi(@NonNull BasePage page) {
		goForResultByNavi(page, BasePage.NO_REQUEST);
	}

	/**
	 * 带返回值的go方法。
	 */
	public static void goForResultByNavi(@NonNull BasePage page, int requestCode) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("go -->> page = " + page + ", requestCode = "
				+ requestCode);

		// back() is queued ahead of go() inside one transaction, so the current page is left
		// before the new page is added.
		backStackManager.beginTransaction().back().go(page, requestCode).commit();
	}

	/**
	 * back方法。
	 */
	public static void back() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("back -->> ");
		backStackManager.beginTransaction().back().commit();
	}

	/**
	 * 切屏方法。
	 * @param orientation 屏幕方向
	 */
	public static void changePageOrientation(int orientation) {
		// Uses the main activity from GlobalUtil, not the activity of any particular page.
		GlobalUtil.getMainActivity().setRequestedOrientation(orientation);
	}

	/**
	 * 最后调用finishActivity强制关闭时用于完全结束当前进程。
	 * @param activity
	 */
	public static void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			// Killing the process right after finish means no code after this call in the caller
			// runs; a null activity skips both steps and the process stays alive.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
