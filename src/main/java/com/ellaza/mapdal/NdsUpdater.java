/*
 * Provides a singleton front end for native NDS database work. init must run once after NativeEnv
 * is ready, and the update calls then hand a file name and SQL text to nativeUpdateDb. updateDb is
 * meant for worker threads and throws on the main thread, while updateDbInMainThread skips that
 * thread check. Both go through one private method that returns false while uninitialized, and
 * createDb calls native code without depending on init.
 */
package com.ellaza.mapdal;

public class NdsUpdater {

	private static final String TAG = "[NdsUpdater]";
	private static boolean mInited = false;
	
	private NdsUpdater() {
	}
	
	public static NdsUpdater getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * NativeEnv is checked here before the main-thread check, the reverse of the order in
	 * NaviDataManager.init.
	 */
	public void init() throws InitializationException {
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that NdsUpdater cannot be initialized!");
		}
		
		NativeEnv.enforceMainThread();
		if (!mInited) {
			nativeInit();
			mInited = true;
		}
		else
			Logger.e(TAG, "[init] -> Has been initialized somewhere!");
	}
	
	public void cleanup() {
		NativeEnv.enforceMainThread();
		if (mInited) {
			mInited = false;
			nativeCleanup();
		}
		else
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
	}
	
	public boolean updateDb(String filename, String sql) {
		Logger.d(TAG, "Before updateDb");
		boolean ret = updateDb(filename, sql, false);
		Logger.d(TAG, "After updateDb");
		return ret;
	}
	
	public boolean updateDbInMainThread(String filename, String sql) {
		Logger.d(TAG, "Before updateDbInMainThread");
		boolean ret = updateDb(filename, sql, true);
		Logger.d(TAG, "After updateDbInMainThread");
		return ret;
	}

	/**
	 * 创建一个空的Nds数据库文件
	 * @param filename 文件名
	 * @param useZlib 是否使用zlib
	 */
	public boolean createDb(String filename, boolean useZlib) {
		Logger.d(TAG, "Before createDb - useZlib:" + useZlib);
		boolean ret = nativeCreateDB(filename, useZlib);
		Logger.d(TAG, "After createDb");
		return ret;
	}
	
	/**
	 * The mInited test comes first, so an uninitialized call returns false on any thread; for
	 * example, updateDb on the main thread before init logs and returns false instead of throwing.
	 */
	private boolean updateDb(String filename, String sql, boolean inMainThread) {
		if (!mInited) {
			Logger.e(TAG, "[updateDb] -> Uninitialized!");
			return false;
		}
		
		if (!inMainThread) {
			if (Thread.currentThread().getId() == NativeEnv.getMainThreadId())
				throw new RuntimeException("This API should be invoked in Non-MainThread!");
		}
		
		// NativeEnv is checked again at call time, separately from the check made during init.
		if (!NativeEnv.isInited())
			throw new RuntimeException("You should initialize NativeEnv before invoke this API!");
		
		Logger.d(TAG, "Before nativeUpdateDb， filename = " + filename + ", sql = " + sql);
		boolean ret = nativeUpdateDb(filename, sql);
		Logger.d(TAG, "After nativeUpdateDb, ret = " + ret);
		
		return ret;
	}
	
	private static class SingletonHolder {
		public static final NdsUpdater instance = new NdsUpdater();
	}
	
	private static native boolean nativeCreateDB(String filename, boolean useNdsZlib);
	private static native boolean nativeUpdateDb(String filename, String sql);
	
	private static native void nativeInit();
	private static native void nativeCleanup();

}
