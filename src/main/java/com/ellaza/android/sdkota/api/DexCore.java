package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.sdkota.model.DexInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * The OTA core: asks the update server (UrlConfig) whether a dex has a newer version, downloads it through
 * DownloadManager, and loads the downloaded file. The server answers JSON {code, version, url, fileName};
 * code 0 is a match.
 */
public class DexCore {
	private final Context context;
	private final String userId;
	private final String appName;
	private final DexLoadCallback callback;
	private final SharedPreferences prefs;
	private DownloadManager downloadManager;

	private final TaskCallback taskCallback = new TaskCallback() {
		@Override
		public void onProgress(String taskId, long downloadSize, long fileSize) {
		}

		@Override
		public void onSuccess(String model, String filePath) {
			int version = prefs.getInt("pending_" + model, 0);
			prefs.edit().putInt("version_" + model, version).putString("path_" + model, filePath).apply();
			callback.onUpdateSuccess(new DexInfo(model, filePath, prefs.getString("url_" + model, null), version));
		}

		@Override
		public void onFailure(String model, int errorCode) {
			callback.onUpdateError(model, errorCode);
		}
	};

	public DexCore(Context context, String userId, String appName, DexLoadCallback callback) {
		this.context = context;
		this.userId = userId;
		this.appName = appName;
		this.callback = callback;
		prefs = context.getSharedPreferences("sdkota_dex", Context.MODE_PRIVATE);
	}

	public synchronized void start() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(context);
			downloadManager.setCallback(taskCallback);
		}
		downloadManager.resumeAll(true);
	}

	public synchronized void stop() {
		if (downloadManager != null) {
			downloadManager.stopAll();
		}
	}

	public void query(final String model, final List<Map<String, String>> initParams, boolean prompt) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doQuery(model, initParams);
			}
		}, "dex-query").start();
	}

	private void doQuery(String model, List<Map<String, String>> initParams) {
		String base = UrlConfig.getUrl();
		if (base == null) {
			callback.onQueryFail(model, -1);
			return;
		}
		HttpURLConnection conn = null;
		try {
			int local = prefs.getInt("version_" + model, 0);
			StringBuilder url = new StringBuilder(base).append(base.indexOf('?') < 0 ? '?' : '&');
			url.append("model=").append(enc(model)).append("&appName=").append(enc(appName))
					.append("&userId=").append(enc(userId)).append("&version=").append(local);
			if (initParams != null) {
				for (Map<String, String> m : initParams) {
					for (Map.Entry<String, String> e : m.entrySet()) {
						url.append('&').append(enc(e.getKey())).append('=').append(enc(e.getValue()));
					}
				}
			}
			conn = (HttpURLConnection) DexApiCore.open(url.toString());
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				callback.onQueryFail(model, conn.getResponseCode());
				return;
			}
			JSONObject json = new JSONObject(read(conn.getInputStream()));
			if (json.optInt("code", -1) != 0) {
				callback.onNoMatchMsg(model);
				return;
			}
			int version = json.optInt("version");
			if (version <= local) {
				callback.onWithOutUpdate(model);
				return;
			}
			String fileUrl = json.optString("url");
			String fileName = json.optString("fileName", model);
			String path = FileUtil.getDownloadDir(context) + "/(" + FileUtil.toFileName(model) + ")v" + version + "_"
					+ fileName;
			prefs.edit().putInt("pending_" + model, version).putString("url_" + model, fileUrl).apply();
			synchronized (this) {
				if (downloadManager == null) {
					start();
				}
				new File(path).delete();
				downloadManager.addTask(model, fileUrl, fileName, path, 0, version, model);
			}
		} catch (Exception e) {
			callback.onQueryFail(model, -1);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	public void loadDex(String model, String fileName) {
		loadDexWithInit(model, fileName, null);
	}

	/** Loads the last downloaded file of the model (else fileName in the download folder) and, if given, its init class. */
	public void loadDexWithInit(String model, String fileName, String initClzName) {
		String path = prefs.getString("path_" + model, null);
		if (path == null) {
			path = FileUtil.getDownloadDir(context) + "/(" + FileUtil.toFileName(model) + ")" + fileName;
		}
		DexInfo info = new DexInfo(model, path, prefs.getString("url_" + model, null), prefs.getInt("version_" + model, 0));
		if (!new File(path).isFile()) {
			callback.onDexFileNotExist(info);
			return;
		}
		try {
			ClassLoader loader = new DexClassLoader(path, context.getDir("sdkota_odex", Context.MODE_PRIVATE)
					.getAbsolutePath(), null, context.getClassLoader());
			if (initClzName != null) {
				loader.loadClass(initClzName);
			}
			callback.onDexLoadSuccess(info, loader);
		} catch (Throwable t) {
			callback.onDexExecuteFail(String.valueOf(t), info);
		}
	}
}
