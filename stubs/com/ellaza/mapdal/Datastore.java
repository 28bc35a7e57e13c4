// Stand-in for the native engine's offline data store. Its name is the store's address: a refresh reads
// <name>datastore.json (the data server's list: dataList of {id, version, fileList of {filePath, size, downloadUrl}})
// and makes each item a root node; a task downloads the item's files into storagePath (a pause keeps the part
// fetched, a resume asks for the rest once the paused run has stopped), then installs them (renames and records
// the version). Events come on the main thread. Task states as the engine's: 1 waiting, 2 loading, 4 installing,
// 5 paused, 7 failed, 8 installed, 10 deleting; a finished task is dropped. Node states: 0 absent, 1 older version
// installed, 2 installed.
package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Datastore {
	public interface EventHandler {
		void onDatastoreRefreshed();
		void onDatastoreRefreshedNoNetwork();
		void onDatastoreRefreshFailed();
		void onDatastoreRefreshCanceled();
		void onDatastoreDataItemQueryFileListSucceeded(String id);
		void onDatastoreDataItemQueryFileListFailed(String id, int error);
		void onDatastoreDownloadingDataItemBegan(String id);
		void onDatastoreDownloadingDataItemProgressUpdated(String id, float progress);
		void onDatastoreDownloadingDataItemCompleted(String id);
		void onDatastoreDownloadingDataItemFailed(String id, int error);
		void onDatastoreInstallDataItemBegan(String id);
		void onDatastoreInstallDataItemProgressUpdated(String id, float progress);
		void onDatastoreInstallDataItemFinished(String id);
		void onDatastoreInstallDataItemFailed(String id, int error);
		void onDataItemStateChanged(String id);
	}
	private final String storagePath, name;
	private int serverVersion;
	private final DatastoreItem root = new DatastoreItem();
	private final Map<String, DatastoreItem> nodes = new LinkedHashMap<String, DatastoreItem>();
	private final Map<String, JSONObject> listed = new LinkedHashMap<String, JSONObject>();
	private final Map<String, DataUpdateTask> tasks = new LinkedHashMap<String, DataUpdateTask>();
	private final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public Datastore(String storagePath, String name) { this.storagePath = storagePath; this.name = name; }
	public void addEventHandler(EventHandler h) { handlers.add(h); }
	public void setServerVersion(int v) { serverVersion = v; }

	private interface Event { void to(EventHandler h); }
	private void post(final Event e) {
		main.post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : new ArrayList<EventHandler>(handlers)) e.to(h);
			}
		});
	}
	private void changed(final String id) {
		post(new Event() { public void to(EventHandler h) { h.onDataItemStateChanged(id); } });
	}

	public void setNeedsRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray list = new JSONObject(new String(get(name + "datastore.json", 0), "UTF-8")).getJSONArray("dataList");
					synchronized (Datastore.this) {
						ArrayList<DatastoreItem> sub = new ArrayList<DatastoreItem>();
						for (int i = 0; i < list.length(); i++) {
							JSONObject o = list.getJSONObject(i);
							DatastoreItem n = nodes.containsKey(o.getString("id")) ? nodes.get(o.getString("id")) : new DatastoreItem();
							n.id = o.getString("id");
							n.state = stateOf(n.id, o.optInt("version"));
							nodes.put(n.id, n);
							listed.put(n.id, o);
							sub.add(n);
						}
						root.subnodes = sub.toArray(new DatastoreItem[0]);
					}
					post(new Event() { public void to(EventHandler h) { h.onDatastoreRefreshed(); } });
				} catch (Exception e) {
					post(new Event() { public void to(EventHandler h) { h.onDatastoreRefreshFailed(); } });
				}
			}
		}, "datastore-refresh").start();
	}
	private File versionFile(String id) { return new File(new File(storagePath, id), ".version"); }
	private int stateOf(String id, int version) {
		try {
			int local = Integer.parseInt(new String(read(new java.io.FileInputStream(versionFile(id))), "UTF-8").trim());
			return local >= version ? 2 : 1;
		} catch (Exception e) {
			return 0;
		}
	}

	public DatastoreItem getRoot() { return root; }
	public synchronized DataUpdateTask[] getDownloadTaskList() { return tasks.values().toArray(new DataUpdateTask[0]); }
	public synchronized DatastoreItem getDatastoreItemById(String id) { return nodes.get(id); }
	public synchronized DataUpdateTask getDataUpdateTaskWithId(String id) { return tasks.get(id); }
	public synchronized DatastoreItem[] filterNodesWithKeyword(String keyword) {
		ArrayList<DatastoreItem> r = new ArrayList<DatastoreItem>();
		for (DatastoreItem n : nodes.values()) if (n.id.contains(keyword) || listed.get(n.id).optString("name").contains(keyword)) r.add(n);
		return r.toArray(new DatastoreItem[0]);
	}
	public synchronized boolean createUpdateTaskForItem(String id) {
		if (!nodes.containsKey(id) || tasks.containsKey(id)) return false;
		DataUpdateTask t = new DataUpdateTask();
		t.id = id;
		t.state = 1;
		tasks.put(id, t);
		changed(id);
		run(t);
		return true;
	}
	public synchronized boolean pauseDataItem(String id) {
		DataUpdateTask t = tasks.get(id);
		if (t == null || t.state > 2) return false;
		t.state = 5;
		changed(id);
		return true;
	}
	public synchronized boolean resumeDataItem(String id) {
		DataUpdateTask t = tasks.get(id);
		if (t == null || t.state != 5 && t.state != 6 && t.state != 7) return false;
		t.state = 1;
		changed(id);
		run(t);
		return true;
	}
	public void retryDataItem(String id) { resumeDataItem(id); }
	public synchronized void deleteDataItem(final String id) {
		DatastoreItem n = nodes.get(id);
		if (n == null) return;
		DataUpdateTask t = new DataUpdateTask();
		t.id = id;
		t.state = 10;
		tasks.put(id, t);
		changed(id);
		delete(new File(storagePath, id));
		tasks.remove(id);
		n.state = 0;
		changed(id);
	}
	private static void delete(File f) {
		File[] fs = f.listFiles();
		for (File c : fs == null ? new File[0] : fs) delete(c);
		f.delete();
	}
	public void saveLocalDataToJson() {}
	public void release() { handlers.clear(); }

	private void run(final DataUpdateTask t) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (t) {
					download(t);
				}
			}
		}, "datastore-download").start();
	}

	/** Fetches what is missing of the item's files (to <file>.part), then installs them. */
	private void download(final DataUpdateTask t) {
		final String id = t.id;
		try {
			JSONArray files;
			synchronized (this) {
				if (t.state != 1) return;
				t.state = 2;
				files = listed.get(id).getJSONArray("fileList");
			}
			changed(id);
			long total = 0, done = 0;
			for (int i = 0; i < files.length(); i++) total += files.getJSONObject(i).getLong("size");
			for (int i = 0; i < files.length(); i++) {
				JSONObject f = files.getJSONObject(i);
				File part = new File(storagePath, f.getString("filePath") + ".part");
				part.getParentFile().mkdirs();
				HttpURLConnection c = null;
				FileOutputStream out = new FileOutputStream(part, true);
				try {
					if (part.length() < f.getLong("size")) {
						c = (HttpURLConnection) new URL(f.getString("downloadUrl")).openConnection();
						c.setRequestProperty("Range", "bytes=" + part.length() + "-");
						InputStream in = c.getInputStream();
						byte[] buf = new byte[256];
						for (int r, n = 0; (r = in.read(buf)) > 0; n++) {
							out.write(buf, 0, r);
							final float p = (float) (done + part.length()) / total;
							if (n % 16 == 0) {
								post(new Event() { public void to(EventHandler h) { h.onDatastoreDownloadingDataItemProgressUpdated(id, p); } });
							}
							if (t.state != 2) return;
						}
					}
				} finally {
					out.close();
					if (c != null) c.disconnect();
				}
				done += part.length();
			}
			synchronized (this) {
				t.state = 4;
			}
			changed(id);
			for (int i = 0; i < files.length(); i++) {
				String path = files.getJSONObject(i).getString("filePath");
				File dest = new File(storagePath, path);
				dest.delete();
				new File(storagePath, path + ".part").renameTo(dest);
			}
			FileOutputStream v = new FileOutputStream(versionFile(id));
			v.write(String.valueOf(listed.get(id).optInt("version")).getBytes("UTF-8"));
			v.close();
			synchronized (this) {
				t.state = 8;
			}
			changed(id);
			synchronized (this) {
				tasks.remove(id);
				nodes.get(id).state = 2;
			}
			changed(id);
		} catch (Exception e) {
			synchronized (this) {
				t.state = 7;
			}
			changed(id);
		}
	}

	private static byte[] get(String url, int from) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (c.getResponseCode() != 200) throw new java.io.IOException("HTTP " + c.getResponseCode());
			return read(c.getInputStream());
		} finally {
			c.disconnect();
		}
	}
	private static byte[] read(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
			return b.toByteArray();
		} finally {
			in.close();
		}
	}
}
