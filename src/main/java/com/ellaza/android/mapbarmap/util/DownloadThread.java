/*
 * Downloads one HTTP URL into a local file on its own thread and reports the result to a listener.
 * run() first deletes any existing file, then download() makes up to three connection attempts.
 * Each attempt goes through the system HTTP proxy if one is set, otherwise directly, accepts
 * status 200 or 206, and opens a RandomAccessFile on the target. The first attempt that yields
 * both streams copies the body, and no attempt follows it. updateCompeleted() then closes both
 * streams and either passes the file to onDownloadOver or deletes it and calls
 * onDownloadError(-1). The streams are guarded by synchronized(this), and the volatile isLive flag
 * lets kill() stop the loops from another thread.
 */
package com.ellaza.android.mapbarmap.util;

import android.net.Proxy;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread extends Thread {
	private String mDownloadUrl;
	private File mDownFile;

	public DownloadThread(String url, File desFile) {
		mDownloadUrl = url;
		mDownFile = desFile;
	}

	/**
	 * Set only by downFileItem, and only when the body was read to end of stream; updateCompeleted
	 * picks the callback from it.
	 */
	private boolean mIsSuccess = false;
	/**
	 * Counts connection attempts made by download(); with the limit of 3, at most three connects
	 * are tried.
	 */
	private int mRetryCount = 0;// 重试次数
	/** 当前的文件长度（已下载） */
	private long mLoadedFileSize;
	/** 本地已写入的长度 */
	private long mLocalSize;
	/** 超时时间同一设置，20秒 */
	private static final int TIME_OUT = 20000;
	/** 错误之后重试次数 */
	private static final int TIME_RETRY_TIMES = 3;
	/**
	 * Both streams are opened in createNetResource and are closed and nulled only in
	 * destoryNetResource, under the lock on this.
	 */
	private InputStream mReadNetStream;
	private RandomAccessFile mWriterLocalStream;
	/** 标记当前线程是否存活 */
	private volatile boolean isLive = true;

	@Override
	public void run() {
		try {
			new URL(mDownloadUrl);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Starting from an empty file matches mLoadedFileSize being 0, so the first request asks
		// for the whole body with no Range header.
		if (mDownFile.exists()) {
			mDownFile.delete();
		}
		download();

		// This runs whenever download() returns. It reports onDownloadOver only when the body was
		// read to its end, and onDownloadError otherwise.
		updateCompeleted();
	}

	/**
	 * 下载文件
	 */
	private void download() {
		// The loop runs until kill() clears isLive, a connection yields both streams, or
		// TIME_RETRY_TIMES failed connects have been made.
		while (isLive && !mIsSuccess && mRetryCount <= TIME_RETRY_TIMES) {
			// 超过重试次数：结束
			if (mRetryCount == TIME_RETRY_TIMES) {

				if (StringUtil.isEmpty(mDownloadUrl))
					return;
				else
					return;
			}
			mRetryCount++;
			// Once a connection is set up, the body is copied and the loop ends through isLive
			// whatever the copy's result; only failures before reading lead to another attempt.
			if (createNetResource()) {
				downFileItem();
				isLive = false;
				continue;
			}

		}
	}

	/**
	 * 打开请求
	 * @param url
	 * @return
	 */
	private HttpURLConnection getURLConnection(URL url) {
		HttpURLConnection urlConnn = null;
		// 取出手机拨号设置中的代理设置
		if (android.net.Proxy.getDefaultHost() != null) {
			// A system proxy port of -1 means no port is set, so 80 is used; for example, a proxy
			// host with port -1 gives an HTTP proxy at that host on port 80.
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
					android.net.Proxy.getDefaultHost(),
					android.net.Proxy.getDefaultPort() == -1 ? 80 : android.net.Proxy
							.getDefaultPort()));

			try {
				urlConnn = (HttpURLConnection) url.openConnection(proxy);
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " -->>732打开代理连接成功："
							+ proxy.toString());
				}
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " -->>735打开代理连接出错：" + e.getMessage());
				}
			}
		}

		// Reached when no proxy host is set or opening through the proxy threw; if this also
		// fails, null is returned and createNetResource counts it as a failed attempt.
		if (urlConnn == null) {
			try {
				urlConnn = (HttpURLConnection) url.openConnection();
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " -->>743打开连接成功：");
				}
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " -->>746打开连接出错：" + e.getMessage());
				}
			}
		}

		return urlConnn;
	}

	/**
	 * Only clears the flag, which is checked before each attempt and each chunk; a read already
	 * blocked ends on data, end of stream or the 20 second read timeout, and run() then reports an
	 * error.
	 */
	public void kill() {
		isLive = false;
	}

	private void destoryNetResource() {
		if (mReadNetStream != null) {
			synchronized (this) {
				try {
					mReadNetStream.close();
				} catch (IOException e) {
					if (Log.isLoggable(LogTag.DATA, 2)) {
						Log.d(LogTag.DATA,
								" -->> 390关闭网络流出错：" + e.getMessage());
					}

				}
				mReadNetStream = null;
			}
		}

		if (mWriterLocalStream != null) {
			synchronized (this) {
				try {
					mWriterLocalStream.close();
				} catch (IOException e) {

					if (Log.isLoggable(LogTag.DATA, 2)) {
						Log.d(LogTag.DATA,
								" -->> 400关闭写入流出错：" + e.getMessage());
					}
				}
				mWriterLocalStream = null;
			}
		}

	}

	private boolean createNetResource() {
		HttpURLConnection urlConn = null;
		try {
			// 联网
			URL netUrl = new URL(mDownloadUrl);

			if (Log.isLoggable(LogTag.DATA, 2)) {
				Log.d(LogTag.DATA, " netUrl-->> " + mDownloadUrl);
			}
			urlConn = getURLConnection(netUrl);
		} catch (MalformedURLException e) {
			if (Log.isLoggable(LogTag.DATA, 2)) {
				Log.d(LogTag.DATA, " -->> 293创建URL出错：" + e.getMessage());
			}
			return false;
		}

		if (null != urlConn) {
			// Range is requested only after bytes were written, and the writer is later sought to
			// the same offset, so resumed bytes follow the written ones.
			if (mLoadedFileSize > 0) {
				// 设置文件偏移量
				urlConn.setRequestProperty("User-Agent", "NetFox");
				urlConn.setRequestProperty("Range", "bytes=" + mLoadedFileSize
						+ "-");
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " -->> 306断点续传：");
				}
			} else {
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " -->> 312重新下载：");
				}
			}
			// 设置长连接
			urlConn.setRequestProperty("Keep-Alive", "300");
			urlConn.setRequestProperty("Connection", "keep-alive");
			urlConn.setConnectTimeout(TIME_OUT);
			urlConn.setReadTimeout(TIME_OUT);

			try {
				urlConn.connect();
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " -->> 327打开连接出错：" + e.getMessage());
				}
				urlConn.disconnect();
				return false;
			}

			int responseCode = 0;
			try {
				responseCode = urlConn.getResponseCode();
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA,
							" -->> 335获取返回码出错：" + e.getMessage());
				}
				urlConn.disconnect();
				return false;
			}
			if (responseCode == 200 || responseCode == 206) {// 200表示重新下载，206表示断点续传

				mReadNetStream = null;
				try {
					mReadNetStream = urlConn.getInputStream();
				} catch (IOException e) {
					if (Log.isLoggable(LogTag.DATA, 2)) {
						Log.d(LogTag.DATA, " -->> 350获取连接流出错："
								+ e.getMessage());
					}
					urlConn.disconnect();
					return false;
				}

				// Opening and seeking under the lock keeps destoryNetResource and writeSDFile from
				// seeing a half-set writer.
				synchronized (this) {
					mWriterLocalStream = null;
					try {
						mWriterLocalStream = new RandomAccessFile(mDownFile,
								"rw");

					} catch (FileNotFoundException e) {

						if (Log.isLoggable(LogTag.DATA, 2)) {
							Log.d(LogTag.DATA, " -->> 361创建文件写入流出错："
									+ e.getMessage());
						}
						urlConn.disconnect();
						return false;
					}

					try {
						mWriterLocalStream.seek(mLoadedFileSize);
					} catch (IOException e) {
						if (Log.isLoggable(LogTag.DATA, 2)) {
							Log.d(LogTag.DATA, " -->> 368移植文件写位置出错：seek:"
									+ mLoadedFileSize);
						}
						if (mWriterLocalStream != null) {
							try {
								mWriterLocalStream.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							mWriterLocalStream = null;
						}

						urlConn.disconnect();
						return false;
					}
				}
			} else {
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " -->> 340连接返回码出错："
							+ responseCode);
				}
				urlConn.disconnect();
				return false;
			}

			return true;
		}

		return false;
	}

	private void updateCompeleted() {
		// Streams are closed before the file is deleted or handed to the listener.
		destoryNetResource();

		// Throws NullPointerException if setOnDownloadOver was given null. A failed, killed or cut
		// off download leaves no partial file behind.
		if (mIsSuccess) {
			onDownloadOver.onDownloadOver(mDownFile);
		} else {
			mDownFile.delete();
			onDownloadOver.onDownloadError(-1);
		}
	}

	private void downFileItem() {
		// The body is copied in 1024-byte chunks until isLive clears, a read returns 0 or less, or
		// a write fails.
		byte[] imageData = new byte[1024];
		int len = 0;
		while (isLive && (len = readNetStream(imageData)) > 0) {
			// 写入失败时停止下载
			if (!writeSDFile(imageData, len)) {
				break;
			}
		}
		// Only the end of stream counts as a complete download.
		mIsSuccess = len == -1;
	}

	public void setIsLive(boolean isLive) {
		this.isLive = isLive;
	}

	private int readNetStream(byte[] cache) {
		int len;
		try {
			len = mReadNetStream.read(cache);
		} catch (IOException e) {
			if (Log.isLoggable(LogTag.DATA, 2)) {
				Log.d(LogTag.DATA, " -->> 432读取网络文件出错：" + e.getMessage());
			}
			// A read error ends downFileItem as end of stream does, but counts as a failed download.
			len = 0;
		}
		return len;
	}

	/**
	 * Returns false when the writer is null or the write throws, which stops downFileItem with
	 * mIsSuccess left false.
	 */
	private boolean writeSDFile(byte[] cache, int len) {
		synchronized (this) {
			if (mWriterLocalStream != null) {
				try {
					mWriterLocalStream.write(cache, 0, len);
					// mLoadedFileSize is also the Range start and seek offset for any later
					// connection.
					mLoadedFileSize += len;
					mLocalSize += len;
				} catch (IOException e) {
					if (Log.isLoggable(LogTag.DATA, 2)) {
						Log.d(LogTag.DATA, " -->> 447写入出错：" + e.getMessage());
					}
					return false;
				}
				return true;
			} else {
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " -->> mWriterLocalStream 为空");
				}
				return false;
			}
		}
	}

	/**
	 * A no-op default, so a thread started without a listener reports to nothing.
	 */
	private OnDownloadOver onDownloadOver = new OnDownloadOver() {

		@Override
		public void onDownloadOver(File file) {

		}

		@Override
		public void onDownloadError(int error) {

		}
	};

	/**
	 * Call before start(): the field is not volatile, and Thread.start makes earlier writes
	 * visible to the new thread.
	 */
	public void setOnDownloadOver(OnDownloadOver onDownloadOver) {
		this.onDownloadOver = onDownloadOver;
	}

	/**
	 * Both methods run on the download thread; in this class onDownloadError always receives -1.
	 */
	public interface OnDownloadOver {
		public void onDownloadOver(File file);

		public void onDownloadError(int error);
	}

}
