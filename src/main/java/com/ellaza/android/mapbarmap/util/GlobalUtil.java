package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ellaza.android.mapbarmap.core.page.BaseFragmentActivity;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.lang.ref.WeakReference;

/**
 * The app's globals: the application context (NaviApplication sets it first thing), the main activity (set in
 * BaseFragmentActivity.onCreate) and a handler on the main looper.
 */
public class GlobalUtil {
	private static Context context;
	private static BaseFragmentActivity mainActivity;
	private static Handler handler;
	private static int originalDpi;

	/** Called by the application before anything reads the globals. */
	public static void setContext(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
		originalDpi = context.getResources().getDisplayMetrics().densityDpi;
	}

	public static Context getContext() {
		return context != null ? context : mainActivity;
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static void setMainActivity(BaseFragmentActivity activity) {
		mainActivity = activity;
		if (context == null) {
			setContext(activity);
		}
	}

	public static BaseFragmentActivity getMainActivity() {
		return mainActivity;
	}

	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/** The screen's density (dpi) as the system gave it when the app started. */
	public static int getOriginalDpi() {
		return originalDpi;
	}

	public static boolean isDebugMode() {
		Context c = getContext();
		return c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isNotUIThread() {
		return Looper.myLooper() != Looper.getMainLooper();
	}

	/** Runs r on the main thread: now when called there, else posted. */
	public static void runInForeground(Runnable r) {
		if (isNotUIThread()) {
			getHandler().post(r);
		} else {
			r.run();
		}
	}

	public static void hideKeyboard() {
		if (mainActivity == null) {
			return;
		}
		View focus = mainActivity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Debug aid: logs a warning when o is still reachable a while after it should have been released. */
	public static void watchRef(Object o) {
		final WeakReference<Object> ref = new WeakReference<Object>(o);
		final String name = String.valueOf(o);
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Runtime.getRuntime().gc();
				if (ref.get() != null && Log.isLoggable(LogTag.GLOBAL, android.util.Log.WARN)) {
					Log.w(LogTag.GLOBAL, "still referenced after release: " + name);
				}
			}
		}, 5000);
	}
}
