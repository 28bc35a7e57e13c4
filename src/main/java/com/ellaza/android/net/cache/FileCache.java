/*
 * Two-level cache: entries live in the base class's memory store and as serialized files named by
 * the MD5 of the key. There are two process-wide instances: the default one expires files after
 * one day and holds 30 entries, and the long one uses thirty days and 10 entries. get reads from
 * memory, then from the file, and copies any file hit into memory. put writes to both. File errors
 * are swallowed, so a failed read gives null and a failed write leaves only the memory copy.
 */
package com.ellaza.android.net.cache;

import com.ellaza.android.mapbarmap.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.security.MessageDigest;

/**
 * 简单文件缓存类
 * 
 */
public class FileCache extends BaseFileCache {
	private static final String TAG = FileCache.class.getSimpleName();
	/* 
	 * 缓存过期控制机制，缓存文件夹下文件修改时间过期一天
	 */
	private static BaseFileCache.ExpiryPolicy defaultExpiryPolicy = new BaseFileCache.ExpiryPolicy() {
		@Override
		public boolean isExpired(File cacheFile) {
			// A missing file has lastModified 0, so it always counts as expired.
			long cacheTimeout = ONE_DAY_MS; // 1天过期
			// For example, a file written 25 hours ago gives 90,000,000 ms, which is more than
			// 86,400,000, so it counts as expired.
			long now = System.currentTimeMillis();
			if(now - cacheFile.lastModified() > cacheTimeout)
				return true;
			return false;
		}
	};
	
	private static FileCache instance;
	private static int maxEntries = 30;
	/**
	 * This is int arithmetic with the result 86,400,000, which fits before widening;
	 * THIRTY_DAYS_MS then multiplies as long to 2,592,000,000.
	 */
	private static final long ONE_DAY_MS = 1 * 24 * 60 * 60 * 1000;
	private static final long THIRTY_DAYS_MS = ONE_DAY_MS * 30; // 30天
	private static FileCache longInstance;
	private static int maxLongEntries = 10;

	/**
	 * A later call only changes the directory; the expiry and entry limit stay as they were on the
	 * first call, and release never clears this instance.
	 */
	public static FileCache getLongInstance(File cacheDir) {
		if (longInstance != null) {
			longInstance.setCacheDir(cacheDir);

		} else {
			longInstance = create(cacheDir, THIRTY_DAYS_MS,
					maxLongEntries);
		}
		return longInstance;
	}

	/**
	 * 传入对象系列化后的存储路径
	 * 
	 * @param cacheDir
	 * @return
	 */
	public static FileCache getInstance(File cacheDir) {
		if(instance != null) {
			instance.setCacheDir(cacheDir);
			
		}else{
			instance = new FileCache(cacheDir,defaultExpiryPolicy,
					  maxEntries);
		}
		return instance;
	}

	/**
	 * 传入对象系列化后的存储路径
	 * @param cacheDir
	 * @param ms 存在本地缓存时间
	 * @param maxEntries
	 * @return
	 */
	public static FileCache create(File cacheDir, final long ms, int maxEntries){
		
		ExpiryPolicy policy = new ExpiryPolicy() {
			@Override
			public boolean isExpired(File cacheFile) {
				long cacheTimeout = ms;
				long now = System.currentTimeMillis();
				if(now - cacheFile.lastModified() > cacheTimeout)
					return true;
				return false;
			}
		};
		
		return new FileCache(cacheDir,policy,maxEntries);
	}

	public static void release() {
		if (instance != null) {
			// clear runs before the reference is dropped, so the next getInstance builds a fresh
			// cache.
			instance.clear();
			instance = null;
		}
	}

	/**
	 * 如果构造方法中指定策略则使用指定策略否则默认策略
	 * @param cacheDir
	 * @param policy
	 * @param maxEntries
	 */
	private FileCache(File cacheDir, ExpiryPolicy policy, int maxEntries){
		super(cacheDir,policy,maxEntries);
	}

	/**
	 * Bytes are appended without zero padding, so 0x0A adds "a" and 0xFF adds "ff". Names run from
	 * 16 to 32 hex characters, and getBytes uses the default charset.
	 */
	protected static synchronized String md5(String s) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(s.getBytes());
		byte messageDigest[] = digest.digest();
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < messageDigest.length; i++)
			hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
		return hexString.toString();
	}

	public static File cacheFileFor(File cacheDir, String uri) throws Exception {
		return new File(cacheDir, md5(uri));
	}

	@Override
	public int getStatus(Object key) {
		// A key that is not a String throws ClassCastException.
		return getStatus((String) key);
	}

	public int getStatus(String key) {
		int status = super.getStatus(key);

		// If not loaded, see if we have a file cache to check
		if (status == 3
				&& getCacheDir() != null) {
			try {
				File cacheFile = cacheFile(key);

				if (cacheFile != null && cacheFile.exists()) {
					// 文件缓存存在
					status = 2;

				}
			} catch (Throwable t) {
			}
		}

		return status;
	}

	/**
	 * A convenience method to generate the cache filename from the key by
	 * MD5.
	 * 
	 * @param urlString
	 * @return
	 */
	public File cacheFile(String urlString) throws Exception {
		// Without a directory every file lookup is skipped.
		if (getCacheDir() == null)
			return null ;
		return cacheFileFor(getCacheDir(), urlString);
	}

	public Object get(String key) {
		Object value = getFromMemory(key);

		// In memory cache not loaded, so try to load from file if we have
		// persistent storage
		if (value == null && getCacheDir() != null) {
			try {
				File cacheFile = cacheFile(key);

				if (cacheFile != null && cacheFile.exists()) {
					value = readFromFile(cacheFile);

					// Only values that deserialize successfully are copied into memory.
					if (value != null)
						putInMemory(key, value);
				}
			} catch (Throwable t) {
			}
		}

		return value;
	}

	public void put(String key, Object value) {
		// A null value is ignored, and any earlier entry for the key stays.
		if (value == null)
			return;

		putInMemory(key, value);

		// Write to persistent storage, if available
		if (getCacheDir() != null) {
			try {
				writeToFile(value, cacheFile(key));
			} catch (Throwable t) {
			}
		}
	}

	private void writeToFile(Object value, File file) {
		if (getCacheDir() == null || value == null)
			return;
		StreamUtils.writeObjToFile(value, file);
	}

	private Object readFromFile(File file) {
		Object value = null;
		ObjectInputStream in = null;
		FileInputStream fis = null;

		try {
			in = new ObjectInputStream(fis = new FileInputStream(file));
			value = in.readObject();

		} catch (Exception e) {

		} finally {

			try {
				// Closing the object stream also closes the file stream, so fis is closed on its
				// own only when in was never created.
				if (in != null)
					in.close();
				else if (fis != null)
					fis.close();

			} catch (Exception e) {

			}
		}

		// Returns null for a missing, corrupt or unloadable file.
		return value;
	}
}
