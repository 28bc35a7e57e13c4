/*
 * Keeps one DexClassLoader per dex, jar or apk file, keyed by file name without its path. Loaders
 * are built at construction from the app's private "dex" directory, on request from another
 * directory whose files are also copied into it, or after a network download into it. The map is
 * locked on every read and write, so lookups are safe while a download thread registers its
 * loader.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.HashMap;

public class DexUtil {

	/** 存放dex的目录 */
	private File dexDir;

	private Context context;

	/**
	 * 存放所有dex的集合
	 * key：dex的文件名称（getName()）不带路径
	 * value : 对应的dexClassLoader
	 */
	private HashMap<String, DexClassLoader> dexClassLoaders = new HashMap<String, DexClassLoader>();

	/**
	 * Requires GlobalUtil to hold a context already; the private directory is created if absent,
	 * then scanned at once.
	 */
	public DexUtil() {
		/**
		 * 获取应用程序目录
		 */
		context = GlobalUtil.getContext();
		dexDir = new File(context.getFilesDir(), "dex");
		if (!dexDir.exists()) {
			dexDir.mkdirs();
		}
		init();
	}

	private void init()
	{
		// No copy here, since these files already live in the target directory.
		initDirectory(dexDir, false);
	}
	
	/**
	 * 初始化扩展包。
	 * 自动加载sdcard文件夹下符合目录结构的扩展。 
	 */
	public void initSdcardFile(File dir) {
		initDirectory(dir, true);
	}

	/**
	 * A missing path or a plain file is ignored without error.
	 */
	private void initDirectory(File dir, boolean needCopy) {
		if (!dir.exists() || dir.isFile()) {
			return;
		}
		File[] dexs = dir.listFiles();
		for (File dex : dexs) {
			if (Log.isLoggable(LogTag.DEX_LOG, 2)) {
				Log.d(LogTag.DEX_LOG, " -->> Dex file name : " + dex.getName());
				LogUtil.printConsole(" -->> Dex file name : " + dex.getName());
			}
			// The loader points at the source path, so for an external directory it reads the
			// external file; the private copy is what the next construction picks up.
			initDexForFile(dex);
			// 把sdcard里的文件copy到应用的dex目录
			if (needCopy) {
				StreamUtils.copyFile(dex, new File(dexDir, dex.getName()));
			}
		}
	}

	public DexClassLoader getDexClassLoader(String dexName) {
		synchronized (dexClassLoaders) {
			// Returns null for a name never loaded, or for a download that has not finished yet.
			if (dexClassLoaders.containsKey(dexName)) {
				return dexClassLoaders.get(dexName);
			}
			return null;
		}
	}

	public void initDexForNet(String uri, final String dexName) {
		if (Log.isLoggable(LogTag.DEX_LOG, 2)) {
			Log.d(LogTag.DEX_LOG, " -->> 通过网络初始化：" + dexName);
			LogUtil.printConsole(" -->> 通过网络初始化：" + dexName);
		}

		// The download target is named by dexName, which becomes the lookup key once loading
		// completes.
		File dex = new File(dexDir, dexName);

		/** 通过网络获取dex，获取完之后再执行initDexForFile */

		DownloadThread thread = new DownloadThread(uri, dex);
		thread.setOnDownloadOver(new DownloadThread.OnDownloadOver() {

			@Override
			public void onDownloadOver(File file) {

				if (Log.isLoggable(LogTag.DEX_LOG, 2)) {
					Log.d(LogTag.DEX_LOG, " -->> " + dexName + " 下载完成");
					LogUtil.printConsole(" -->> " + dexName + " 下载完成");
				}

				// Runs on the download thread, which is why registration in initDexForFile takes
				// the map lock.
				initDexForFile(file);
			}

			@Override
			public void onDownloadError(int errorCode) {
				// A failed download is only logged; no loader is registered and lookups keep
				// returning null.
				if (Log.isLoggable(LogTag.DEX_LOG, 2)) {
					Log.d(LogTag.DEX_LOG, " -->>" + dexName + " 下载失败，错误码：" + errorCode);
				}
			}
		});
		thread.start();
	}

	private void initDexForFile(File dex) {

		/**
		 * 参数1：要加载的jar、apk或dex文件的路径
		 * 参数2：优化后的dex存放的目录
		 * 参数3：指定so存放的路径
		 * 参数4：父类加载器
		 */
		if (dex == null) {
			if (Log.isLoggable(LogTag.DEX_LOG, 2)) {
				Log.d(LogTag.DEX_LOG, " -->> file is null");
				LogUtil.printConsole(" -->> file is null");
			}
			return;
		}
		// Optimized output goes to the app data directory, there is no native library path, and
		// the app's class loader is the parent.
		DexClassLoader cl = new DexClassLoader(dex.getAbsolutePath(), context.getApplicationInfo().dataDir, null, context.getClassLoader());
		synchronized (dexClassLoaders) {
			// A second file with the same name replaces the earlier loader.
			dexClassLoaders.put(dex.getName(), cl);
		}
		if (Log.isLoggable(LogTag.DEX_LOG, 2)) {
			LogUtil.printConsole(" -->> " + dex.getName() + ",初始化完成");
			Log.d(LogTag.DEX_LOG, " -->> " + dex.getName() + ",初始化完成,cl = " + cl);
		}
	}
}
