// Stand-in for the native side of the engine's map-data manager: a Robolectric shadow of NaviDataManager (named in
// src/test/resources/robolectric.properties), whose own Java code stays as it is. The url base is the store's address
// (DataStoreManager.init sets ThirdPartyUrlConfigs.DATASTORE_URL); a refresh reads <url base>datastore.json (the data
// server's list) and makes each listed item an entity. An entity's local version is the .version file in its folder
// of the offline map data (<storage>/datastore/<id>/, where the offline data page installs this store's items); an item
// listed with a newer version carries that release as its new description. Applying it fetches the item's files (each
// into <file>.part, md5 checked, then moved into place) and records the version; deleting removes its folder. The
// listener hears, on the main thread: refreshed or refresh failed, apply started, progress, succeeded or failed, and
// entities changed after an apply or a delete.
package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;

@Implements(NaviDataManager.class)
public class ShadowNaviDataManager {
	private static NaviDataManager.Listener listener;
	private static String urlBase;
	private static JSONArray items = new JSONArray();

	@Implementation
	protected static void nativeInit(NaviDataManager.Listener internalListener) {
		listener = internalListener;
	}

	@Implementation
	protected static void nativeSetUrlBase(String url) {
		urlBase = url;
	}

	@Implementation
	protected static String nativeGetUrlBase() {
		return urlBase;
	}

	@Implementation
	protected static void nativeRefreshDataStore() {
		final String url = urlBase + "datastore.json";
		new Thread(() -> {
			try {
				final JSONArray list = new JSONObject(new String(read(url), "UTF-8")).getJSONArray("dataList");
				post(() -> items = list);
				event(NaviDataManager.Event.datastoreRefreshed, null);
			} catch (Exception e) {
				event(NaviDataManager.Event.datastoreRefreshFailed, null);
			}
		}, "navidata-refresh").start();
	}

	@Implementation
	protected static int nativeGetEntityNumber() {
		return items.length();
	}

	@Implementation
	protected static NaviDataEntity nativeGetEntityByIndex(int index) {
		return entity(items.optJSONObject(index));
	}

	@Implementation
	protected static NaviDataEntity nativeGetEntityByDataId(String dataId) {
		return entity(item(dataId));
	}

	@Implementation
	protected static boolean nativeApplyDataWithMoveFile(final String dataId) {
		final JSONObject item = item(dataId);
		if (item == null || item.optInt("version") <= localVersion(dataId)) {
			return false;
		}
		new Thread(() -> {
			event(NaviDataManager.Event.applyStarted, dataId);
			int error = NaviDataManager.ApplyErrorCode.noTmpFile;
			try {
				JSONArray files = item.getJSONArray("fileList");
				for (int i = 0; i < files.length(); i++) {
					JSONObject f = files.getJSONObject(i);
					File part = new File(folder(), f.getString("filePath") + ".part");
					part.getParentFile().mkdirs();
					byte[] b = read(f.getString("downloadUrl"));
					try (OutputStream out = new FileOutputStream(part)) {
						out.write(b);
					}
					if (!String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)))
							.equals(f.optString("md5"))) {
						error = NaviDataManager.ApplyErrorCode.md5Error;
						throw new java.io.IOException("md5 " + part);
					}
					event(NaviDataManager.Event.applyProgressChanged, (i + 1) * 100 / files.length());
				}
				error = NaviDataManager.ApplyErrorCode.openDestFailed;
				for (int i = 0; i < files.length(); i++) {
					File dest = new File(folder(), files.getJSONObject(i).getString("filePath"));
					Files.move(new File(dest.getPath() + ".part").toPath(), dest.toPath(),
							java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
				Files.write(versionFile(dataId).toPath(), String.valueOf(item.optInt("version")).getBytes("UTF-8"));
				event(NaviDataManager.Event.applySucceed, dataId);
			} catch (Exception e) {
				event(NaviDataManager.Event.applyFailed, error);
			}
			event(NaviDataManager.Event.dataEntitiesChanged, dataId);
		}, "navidata-apply").start();
		return true;
	}

	@Implementation
	protected static void nativeDeleteLocalDataById(String dataId) {
		if (item(dataId) != null) {
			delete(new File(folder(), dataId));
			event(NaviDataManager.Event.dataEntitiesChanged, dataId);
		}
	}

	/** The entity of a listed item, or (for none) one whose name and dataId are null. */
	private static NaviDataEntity entity(JSONObject item) {
		NaviDataEntity e = new NaviDataEntity();
		if (item == null) {
			return e;
		}
		e.dataId = item.optString("id");
		e.name = item.optString("name");
		int local = localVersion(e.dataId);
		e.hasLocalData = local > 0;
		e.version = e.hasLocalData ? local : item.optInt("version");
		if (item.optInt("version") > local) {
			e.newDescription = "v" + item.optInt("version");
		}
		JSONArray files = item.optJSONArray("fileList");
		e.localFiles = new String[e.hasLocalData && files != null ? files.length() : 0];
		for (int i = 0; i < e.localFiles.length; i++) {
			e.localFiles[i] = files.optJSONObject(i).optString("filePath");
		}
		return e;
	}

	private static JSONObject item(String dataId) {
		for (int i = 0; i < items.length(); i++) {
			if (items.optJSONObject(i).optString("id").equals(dataId)) {
				return items.optJSONObject(i);
			}
		}
		return null;
	}

	private static File folder() {
		return new File(com.ellaza.android.util.storage.PathProvider.getStoragePath(), "datastore");
	}

	private static File versionFile(String dataId) {
		return new File(new File(folder(), dataId), ".version");
	}

	/** The version in the item's .version file, 0 when it has none. */
	private static int localVersion(String dataId) {
		try {
			return Integer.parseInt(new String(Files.readAllBytes(versionFile(dataId).toPath()), "UTF-8").trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static void delete(File f) {
		File[] fs = f.listFiles();
		for (File c : fs == null ? new File[0] : fs) {
			delete(c);
		}
		f.delete();
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void event(final int event, final Object data) {
		post(() -> {
			if (listener != null) {
				listener.onNaviDataManagerEvent(event, data);
			}
		});
	}

	private static byte[] read(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				b.write(buf, 0, n);
			}
			return b.toByteArray();
		} finally {
			c.disconnect();
		}
	}
}
