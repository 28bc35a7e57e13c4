package com.ellaza.android.net.cache;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache of at most maxEntries entries (least recently used dropped first) over a cache
 * folder; files that the expiry policy calls expired are deleted when the folder is set.
 * Status: 1 in memory, 3 not loaded (FileCache adds 2: only on file).
 */
public abstract class BaseFileCache {

	public interface ExpiryPolicy {
		boolean isExpired(File cacheFile);
	}

	private File cacheDir;
	private final ExpiryPolicy policy;
	private final Map<Object, Object> memory;

	protected BaseFileCache(File cacheDir, ExpiryPolicy policy, final int maxEntries) {
		this.policy = policy;
		this.memory = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
				return size() > maxEntries;
			}
		};
		setCacheDir(cacheDir);
	}

	public synchronized void setCacheDir(File cacheDir) {
		this.cacheDir = cacheDir;
		if (cacheDir == null) {
			return;
		}
		cacheDir.mkdirs();
		File[] files = cacheDir.listFiles();
		if (files != null && policy != null) {
			for (File f : files) {
				if (policy.isExpired(f)) {
					f.delete();
				}
			}
		}
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public synchronized int getStatus(Object key) {
		return memory.containsKey(key) ? 1 : 3;
	}

	protected synchronized Object getFromMemory(Object key) {
		return memory.get(key);
	}

	protected synchronized void putInMemory(Object key, Object value) {
		memory.put(key, value);
	}

	/** 清空内存和缓存文件夹 */
	public synchronized void clear() {
		memory.clear();
		File[] files = cacheDir == null ? null : cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
