/*
 * Keeps downloaded images in a process-wide two-level cache: an in-memory LruCache keyed by the
 * URL string and a DiskCache keyed by an MD5 hex of that string. The asynchronous loads check
 * memory on the calling thread and then look up the disk entry. Decoding or downloading is handed
 * to a shared thread pool, and new results are put into memory (and onto disk unless forced from
 * the network) before being posted through GlobalUtil's Handler. loadBitmap does the same lookup
 * synchronously and may download on the calling thread. The disk cache is null if opening it
 * fails, and each disk access checks for that first.
 */
package com.ellaza.android.imagecache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.android.util.AppPackageUtil;
import com.ellaza.android.util.DiskCache;
import com.ellaza.android.util.ImageUtils;
import com.ellaza.android.util.file.FilePathUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * webImage的内存缓存和磁盘缓存
 *
 */
public class BitmapCache {
	
	// BitmapCache是懒加载的，用了单例延迟初始化确保了线程安全
	private static final class SingletonHolder {
		/**
		 * Created when getInstance first touches SingletonHolder; JVM class initialization runs
		 * this once even with concurrent callers.
		 */
		private static final BitmapCache INSTANCE = new BitmapCache();
	}

	/** 内存缓存 */
	private LruCache<String, Bitmap> memoryCache;
	/** 磁盘缓存 */
	private DiskCache diskCache;

	private BitmapCache() {
		// 内存缓存的大小
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return computeSize(key, bitmap);
			}
			/**
			 * 计算bitmap的内存占用大小
			 * @param key
			 * @param bitmap
			 * @return
			 */
			protected int computeSize(String key, Bitmap bitmap) {
				// Bytes per row times the number of rows, e.g. a 100x100 ARGB_8888 bitmap has 400
				// row bytes and counts as 40,000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		// 磁盘缓存的地址和大小
		File diskCacheDir = new File(FilePathUtil.getCacheDir(), "img");
		try {
			// If open throws, diskCache stays null and every later disk step is skipped, leaving
			// only memory and the network.
			diskCache = DiskCache.open(diskCacheDir, AppPackageUtil.getVersionCode(GlobalUtil.getContext()), 1, 50 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
			if (Log.isLoggable(LogTag.ADVERTISE, 5)) {
				Log.e(LogTag.ADVERTISE, "");
			}
		}
	}
	/**
	 * 获取BitmapCache单例
	 * @return
	 */
	public static BitmapCache getInstance() {
		return SingletonHolder.INSTANCE;
	}

     /**
      * 异步加载图片
     * @param key
     * @param listener
     */
    public void loadAsync(String key, LoadListener listener) {
        loadAsync(key, listener, false);
    }
    /**
     * 异步加载图片
     * @param key
     * @param listener
     * @param forceNet 跳过磁盘缓存直接从网络加载
     */
	public void loadAsync(String key, LoadListener listener, boolean forceNet) {
		loadInternal(key, listener, forceNet, false, 0, 0);
	}
	/**
	 * 异步加载图片
	 * @param key
	 * @param listener
	 * @param width
	 * @param height
	 */
	public void loadAsyncSized(String key, LoadListener listener, int width, int height) {
		loadInternal(key, listener, false, true, width, height);
	}

	private void loadInternal(String key, LoadListener listener, boolean forceNet, boolean thumbnail, int width, int height) {
		// Null or empty keys return without calling the listener.
		if (StringUtil.isNull(key)) {
			return;
		}
        // 首先尝试从内存缓存找
		Bitmap bmp = getFromMemory(key);
		if (bmp != null) {
			// A memory hit is delivered synchronously on the caller's thread with fromMemory true;
			// other successes arrive later through the Handler.
			listener.onLoaded(bmp, key, true);
		} else {
			DiskCache.Snapshot snapshot = null;
			try {
				if (diskCache != null) {
					// The disk lookup runs on the caller's thread and only decoding moves to the
					// pool; an IOException here is treated as a miss.
					snapshot = diskCache.get(hashKey(key));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// forceNet ignores any existing disk entry, and loadFromNetwork then also skips
			// writing the result to disk.
			if (forceNet || snapshot == null) {
				loadFromNetwork(key, listener, forceNet, thumbnail, width, height);
			} else {
				decodeFromDisk(key, snapshot, listener, thumbnail, width, height);
			}
		}
	}
	/**
	 * 获取Bitmap
	 * @param key
	 * @return
	 * @throws IOException
	 */
    public Bitmap getBitmap(@NonNull String key) throws IOException {
    	return loadBitmap(key, true, false, 0, 0, true);
    }

	/**
	 * Blocking load on the calling thread. With readCache false both caches are skipped and the
	 * image is always downloaded; save controls whether the result goes into memory and, after a
	 * download, onto disk. Disk IOExceptions propagate to the caller here, unlike in the async
	 * path.
	 */
	public Bitmap loadBitmap(@NonNull String key, boolean readCache, boolean thumbnail, int width, int height, boolean save)
			throws IOException {
		Bitmap bmp = null;
		if (readCache) {
			bmp = getFromMemory(key);
		}
		if (bmp == null) {
			if (readCache && diskCache != null) {
				DiskCache.Snapshot snapshot = diskCache.get(hashKey(key));
				if (snapshot != null) {
					InputStream in = snapshot.getInputStream(0);
					try {
						bmp = BitmapUtil.decodeStreamWithHP(in);
					} finally {
						DeviceTypeUtil.closeQuietly(in);
					}
				}
			}
			// A disk hit is promoted into memory so that the next call hits the LruCache.
			if (save && bmp != null) {
				putToMemory(key, bmp);
			}
		}
		if (bmp == null) {
			// 只能在调用线程做了
			bmp = downloadBitmap(key, thumbnail, width, height);
			if (save && bmp != null) {
				putToMemory(key, bmp);
				writeToDisk(key, bmp);
			}
		}
		return bmp;
	}
	/**
	 * 异步加载图片
	 * @param key
	 * @param listener
	 */
	public void loadAsyncRefresh(@NonNull final String key, @NonNull final LoadListener listener) {
		loadAsyncTask(key, listener, true, false, 0, 0, true);
	}
	/**
	 * 异步加载
	 * @param key
	 * @param listener
	 * @param readCache
	 * @param thumbnail
	 * @param width
	 * @param height
	 * @param save
	 */
	public void loadAsyncTask(@NonNull final String key, @NonNull final LoadListener listener, final boolean readCache,
			final boolean thumbnail, final int width, final int height, final boolean save) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Handler handler = GlobalUtil.getHandler();
				try {
					// Runs on a pool thread; the posted Runnable hands the result to GlobalUtil's
					// Handler.
					final Bitmap bitmap = loadBitmap(key, readCache, thumbnail, width, height, save);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A null result is reported only to a LoadFailListener; a plain
							// LoadListener gets no call.
							if (bitmap == null) {
								if (listener instanceof LoadFailListener) {
									((LoadFailListener) listener).onError(key, new RuntimeException("load fail"));
								}
							} else {
								listener.onLoaded(bitmap, key, false);
							}
						}
					});
				} catch (final Exception e) {
					// Exceptions from loadBitmap reach onError directly on the pool thread, not
					// through the Handler.
					if (listener instanceof LoadFailListener) {
						((LoadFailListener) listener).onError(key, e);
					}
				}
			}
		});
	}

	/**
	 * Builds the disk key: MD5 as 32 lowercase hex characters, or the decimal String.hashCode if
	 * MD5 is unavailable.
	 */
	private String hashKey(String key) {
		String cacheKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = toHex(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}
	private String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 gives ff, not ffffffff. Single
			// digits are zero-padded, so 0x0A becomes 0a and each byte yields two characters.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
	/**
	 * 从磁盘解码出bitmap
	 * @param key
	 * @param snapshot
	 * @param listener
	 * @param thumbnail
	 * @param width
	 * @param height
	 */
	private void decodeFromDisk(final String key, final DiskCache.Snapshot snapshot, final LoadListener listener,
		final boolean thumbnail, final int width, final int height) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
                Bitmap bitmap;
                InputStream in = snapshot.getInputStream(0);
                try {
                    bitmap = BitmapUtil.decodeStreamWithHP(in);
                } finally {
                    DeviceTypeUtil.closeQuietly(in);
                }

                // If the disk entry cannot be decoded, the image is fetched again (sampled when
                // thumbnail is set) and written to disk; if that also fails, nothing is delivered.
                if (bitmap != null) {
					putToMemory(key, bitmap);
					deliver(key, listener, bitmap);
				} else {
					// 重新请求
					if (thumbnail) {
						bitmap = fetchBitmap(key, width, height);
					} else {
						bitmap = downloadBitmap(key, false, width, height);
					}
					if (bitmap != null) {
						putToMemory(key, bitmap);
						writeToDisk(key, bitmap);
						deliver(key, listener, bitmap);
					}
				}
			}
		});
	}
	/**
	 * 网络加载
	 * @param key
	 * @param listener
	 * @param forceNet
	 * @param thumbnail
	 * @param width
	 * @param height
	 */
	private void loadFromNetwork(final String key, final LoadListener listener,
		final boolean forceNet, final boolean thumbnail, final int width, final int height) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// With thumbnail set, a downsampled bitmap sized by width and height is decoded;
				// otherwise the full image is decoded and width and height go unused.
				if (thumbnail) {
					bitmap = fetchBitmap(key, width, height);
				} else {
					bitmap = downloadBitmap(key, false, width, height);
				}
				// A failed download is dropped and the listener is not called.
				if (bitmap != null) {
					putToMemory(key, bitmap);
					if (!forceNet) {
						writeToDisk(key, bitmap);
					}
					deliver(key, listener, bitmap);
				}
			}
		});
	}

	/**
	 * Synchronous, disk-only read that does not touch memory; it returns null on a miss, when
	 * there is no disk cache, or on IOException.
	 */
	public Bitmap readFromDisk(String key) {
		try {
			DiskCache.Snapshot snapshot = diskCache != null ? diskCache.get(hashKey(key)) : null;
			if (snapshot != null) {
				InputStream in = snapshot.getInputStream(0);
				try {
					return BitmapUtil.decodeStreamWithHP(in);
				} finally {
					DeviceTypeUtil.closeQuietly(in);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 从网络下载图片
	 * @param key
	 * @param thumbnail
	 * @param width
	 * @param height
	 * @return
	 */
	private Bitmap downloadBitmap(String key, boolean thumbnail, int width, int height) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			// The key itself is the URL, so a key that is not a URL fails with
			// MalformedURLException and yields null.
			URL url = new URL(key);
			is = url.openStream();
			if (is != null) {
				if (thumbnail) {
					bitmap = ImageUtils.decodeStreamSampled(is, width, height);
				} else {
					bitmap = BitmapUtil.decodeStreamWithHP(is);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			DeviceTypeUtil.closeQuietly(is);
		}
		return bitmap;
	}
	/**
	 * 磁盘缓存
	 * @param key
	 * @param bitmap
	 */
	@WorkerThread
	public void writeToDisk(String key, Bitmap bitmap) {
		// Disk writes must run off the UI thread; calling this from the UI thread throws instead
		// of blocking.
		if (!GlobalUtil.isNotUIThread()) {
			throw new RuntimeException("can not do I/O operation in UI thread");
		}
		
		DiskCache.Editor editor = null;
		OutputStream os = null;
		try {
			editor = diskCache != null ? diskCache.edit(hashKey(key)) : null;
			if (editor == null) {
				return;
			}
			os = editor.newOutputStream(0);
			// Re-encodes the bitmap as JPEG at quality 100 whatever the source format was; later
			// disk reads decode this JPEG, not the downloaded bytes.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			// Aborting the edit keeps a half-written entry from being committed.
			if (editor != null) {
				try {
					editor.abort();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} finally {
			DeviceTypeUtil.closeQuietly(os);
		}
	}
	/**
	 * 异步缓存
	 * @param key
	 * @param bitmap
	 */
	public void writeToDiskAsync(final String key, final Bitmap bitmap) {
		// Empty keys and null bitmaps are ignored; running the write on the pool satisfies
		// writeToDisk's off-UI-thread check.
		if (!TextUtils.isEmpty(key) && bitmap != null) {
			getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							writeToDisk(key, bitmap);
						}
					});
		}
	}
	/**
	 * 从磁盘移除
	 * @param key
	 */
	public void removeFromDisk(final String key) {
		// Removal is only queued on the pool, so the entry can still be read right after this
		// returns.
		if (!TextUtils.isEmpty(key)) {
			getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
                        if (diskCache != null) {
                            diskCache.remove(hashKey(key));
                        }
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Posts to GlobalUtil's Handler so that onLoaded runs on that Handler's thread; fromMemory is
	 * always false on this path.
	 */
	private void deliver(final String key, final LoadListener listener, final Bitmap bitmap) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onLoaded(bitmap, key, false);
			}
		});
	}

	/**
	 * True on a memory hit or an existing disk entry, and disk errors count as not cached. The
	 * entry is not decoded, so an unreadable disk file still returns true.
	 */
	public boolean hasCached(String key) {
		boolean result = false;
		Bitmap bmp = getFromMemory(key);
		if (bmp == null) {
			try {
				DiskCache.Snapshot snapshot = diskCache != null ? diskCache.get(hashKey(key)) : null;
				result = (snapshot != null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			result = true;
		}

		return result;
	}
	/**
	 * 放入到内存
	 * @param key
	 * @param bitmap
	 */
	public void putToMemory(String key, Bitmap bitmap) {
		// Empty keys and null bitmaps are ignored; an existing entry under the same key is
		// replaced, and eviction follows the byte budget set in the constructor.
		if (!TextUtils.isEmpty(key) && bitmap != null) {
			memoryCache.put(key, bitmap);
		}
	}
	/**
	 * 从内存中获取
	 * @param key
	 * @return
	 */
	public Bitmap getFromMemory(String key) {
		return memoryCache.get(key);
	}
	/**
	 * 从内存中移除指定对象
	 * @param key
	 */
	public void removeFromMemory(String key) {
		if (!TextUtils.isEmpty(key)) {
			memoryCache.remove(key);
		}
	}
	/**
	 * 是否存在内存缓存中
	 * @param key
	 * @return
	 */
	public boolean isInMemory(String key) {
		// An empty or null key returns false without a lookup, since LruCache.get rejects null
		// keys.
		return !TextUtils.isEmpty(key) && getFromMemory(key) != null;
	}
	/**
	 * 获取Bitmap
	 * @param key
	 * @param width
	 * @param height
	 * @return
	 */
	private Bitmap fetchBitmap(String key, int width, int height) {
		// Sampled download with thumbnail forced to true, used by the thumbnail paths.
		return downloadBitmap(key, true, width, height);
	}
	/**
	 * 线程池
	 */
	private volatile ExecutorService executor = null;
	public ExecutorService getExecutor() {
		if (executor == null) {
			synchronized (ExecutorService.class) {
				if (executor == null) {
					// Created once on first use through double-checked locking on the volatile
					// field; the pool has twice the core count plus one threads, e.g. 4 cores give
					// 9.
					executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
				}
			}
		}
		return executor;
	}
	/**
	 * 加载监听器
	 */
	public interface LoadListener {
		/**
		 * 加载回调
		 * @param bitmap
		 * @param key
		 * @param fromMemory
		 */
		void onLoaded(Bitmap bitmap, String key, boolean fromMemory);
	}
	/**
	 * Bitmap加载失败监听器
	 */
	public interface LoadFailListener extends LoadListener{
		/**
		 * Receives the key and the cause when a load fails; only loadAsyncTask reports failures
		 * this way.
		 */
		void onError(String key, Throwable t);
	}
	
}
