// Stand-in for the native engine's environment (init, lock, main thread checks).
package com.ellaza.mapdal;

import android.os.Looper;

public class NativeEnv {
	public static final Object SyncObject = new Object();
	private static boolean inited;
	private static String rootDir = "";
	private static long mainThreadId = Looper.getMainLooper() != null ? Looper.getMainLooper().getThread().getId() : 0;

	public static void init(String root) { rootDir = root; inited = true; }
	public static boolean isInited() { return inited; }
	public static void cleanup() { inited = false; }
	public static void enforceMainThread() {}
	public static long getMainThreadId() { return mainThreadId; }
	public static String getRootDirectory() { return rootDir; }
	public static boolean isInRunMessageLoop() { return false; }
	public static boolean isInTimerPump() { return false; }
}
