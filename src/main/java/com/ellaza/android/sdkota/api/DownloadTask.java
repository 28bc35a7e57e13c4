package com.ellaza.android.sdkota.api;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Downloads one file on the manager's executor, resuming at the bytes already on disk (HTTP Range); the
 * progress is saved through DownloadInfoDao so a later start goes on where it stopped.
 */
public class DownloadTask implements Runnable {

	public interface TaskListener {
		void onTaskDone(String taskId);
	}

	private final DownloadInfo info;
	private final Executor executor;
	private final DownloadInfoDao dao;
	private final Map<String, TaskCallback> callbacks = new HashMap<String, TaskCallback>();
	private TaskListener taskListener;
	/** Set by the manager: a paused manager's tasks don't run. */
	private volatile boolean paused;
	/** Set by pause(), cleared by start(). */
	private volatile boolean stopped;
	private volatile boolean running;
	private volatile boolean deleted;

	public DownloadTask(Context context, DownloadInfo info, Executor executor, String userId, boolean paused,
			boolean isNew) {
		this.info = info;
		this.executor = executor;
		this.paused = paused;
		dao = new DownloadInfoDao(context);
		if (info.getUserID() == null) {
			info.setUserID(userId);
		}
		if (isNew) {
			dao.save(info);
		}
	}

	public String getTaskId() {
		return info.getTaskID();
	}

	public void setTaskListener(TaskListener l) {
		taskListener = l;
	}

	public synchronized void setCallback(String key, TaskCallback callback) {
		if (callback == null) {
			callbacks.remove(key);
		} else {
			callbacks.put(key, callback);
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public synchronized void start() {
		stopped = false;
		if (!paused && !running && !deleted && !isFinished()) {
			running = true;
			executor.execute(this);
		}
	}

	public void pause() {
		stopped = true;
	}

	public void delete() {
		stopped = true;
		deleted = true;
		new File(info.getFilePath()).delete();
		dao.delete(info.getUserID(), info.getTaskID());
	}

	public boolean isFinished() {
		return info.getFileSize() > 0 && info.getDownloadSize() >= info.getFileSize();
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			File file = new File(info.getFilePath());
			file.getParentFile().mkdirs();
			long done = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) DexApiCore.open(info.getUrl());
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				fail(code);
				return;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			long length = conn.getContentLength();
			info.setFileSize(length < 0 ? -1 : done + length);
			out = new RandomAccessFile(file, "rw");
			out.setLength(done);
			out.seek(done);
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while (!paused && !stopped && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				info.setDownloadSize(done);
				progress();
			}
			in.close();
			if (!paused && !stopped) {
				// the whole body arrived
				info.setFileSize(done);
				info.setDownloadSize(done);
			}
			if (!deleted) {
				dao.save(info);
			}
			if (isFinished() && !deleted) {
				for (TaskCallback c : callbacks()) {
					c.onSuccess(info.getTaskID(), info.getFilePath());
				}
				if (taskListener != null) {
					taskListener.onTaskDone(info.getTaskID());
				}
			}
		} catch (Exception e) {
			fail(-1);
		} finally {
			running = false;
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private synchronized TaskCallback[] callbacks() {
		return callbacks.values().toArray(new TaskCallback[0]);
	}

	private void progress() {
		for (TaskCallback c : callbacks()) {
			c.onProgress(info.getTaskID(), info.getDownloadSize(), info.getFileSize());
		}
	}

	private void fail(int code) {
		if (!deleted) {
			dao.save(info);
		}
		for (TaskCallback c : callbacks()) {
			c.onFailure(info.getTaskID(), code);
		}
	}
}
