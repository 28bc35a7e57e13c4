/*
 * Holds one process-wide cached thread pool, created on first getInstance() through the holder
 * class. execute() hands each Runnable to an idle pool thread or to a new one.
 */
package com.ellaza.android.mapbarmap.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A global thread pool, using {@link ExecutorService} .<br/>
 * 一个全局的线程池，使用 {@link ExecutorService} 实现.
 */
public class GlobalThreadManager {
	
	private ExecutorService executorService;
	
	private GlobalThreadManager() {
		executorService = Executors.newCachedThreadPool();
	}
	
	private static final class SingletonHolder {
		private static final GlobalThreadManager INSTANCE = new GlobalThreadManager();
	}
	
	public static GlobalThreadManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	public void execute(Runnable runnable) {
		executorService.execute(runnable);
	}

}
