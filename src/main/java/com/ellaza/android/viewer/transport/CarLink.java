package com.ellaza.android.viewer.transport;

import android.text.TextUtils;

import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.manager.transport.command.Command;
import com.ellaza.android.manager.transport.command.CommandLooper;
import com.ellaza.android.manager.transport.command.LinkHelper;
import com.ellaza.android.manager.transport.connection.AppFinderEventType;
import com.ellaza.android.manager.transport.connection.ConnectionEventInfo;
import com.ellaza.android.manager.transport.connection.DeviceCallback;
import com.ellaza.android.manager.transport.connection.LinkCallback;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.codec.DataCodec;
import com.ellaza.android.util.path.PathProvider;
import com.ellaza.navipreview.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The car's side of one link: answers the finder's link check with /first, takes the first phone
 * found, polls its commands and runs its download commands (files saved under this device's
 * data root, md5 checked before it replaces the old file, progress and finish reported back).
 */
class CarLink implements DeviceCallback {

	private final TransportBaseViewer viewer;
	private boolean connected;
	private CommandLooper looper;

	CarLink(TransportBaseViewer viewer) {
		this.viewer = viewer;
	}

	<E extends Enum<?>> Listener.GenericListener<ConnectionEventInfo<E>> finderListener() {
		return new Listener.GenericListener<ConnectionEventInfo<E>>() {
			@Override
			public void onEvent(ConnectionEventInfo<E> info) {
				AppFinderEventType event = info.getEvent();
				if (event == AppFinderEventType.CHECK) {
					check(info.getCallback());
				} else if (event == AppFinderEventType.CONNECTED) {
					synchronized (CarLink.this) {
						if (connected) {
							info.getConnection().markDone();
							return;
						}
						connected = true;
					}
					info.getConnection().start(CarLink.this);
				} else if (event == AppFinderEventType.NONE) {
					viewer.showStatus(viewer.getContext().getString(R.string.transport_not_found));
				} else if (event == AppFinderEventType.SUB_EVENT) {
					viewer.showStatus(viewer.getContext().getString(R.string.transport_not_found) + " (" + info.getSubEvent() + ")");
				}
			}
		};
	}

	private void check(final LinkCallback callback) {
		LinkHelper.firstLink(callback.getName(), callback.getPort(), new LinkHelper.LinkCallback() {
			@Override
			public void onLinkResult(boolean isSuccess, String remoteLinkName, String appToken) {
				if (isSuccess) {
					callback.setExtra("appToken", appToken);
					callback.setExtra("device_name", remoteLinkName);
				}
				callback.onResult(isSuccess);
			}
		});
	}

	@Override
	public void onDeviceFound(final ServerDevice device) {
		String appToken = (String) device.getExtra("appToken");
		viewer.showStatus(viewer.getContext().getString(R.string.transport_linked, device.getExtra("device_name")));
		looper = new CommandLooper(device.getHost(), device.getPort(), appToken);
		looper.registerCommand(new DownloadDataCommand(device.getHost(), device.getPort(), appToken));
		looper.start();
	}

	void stop() {
		if (looper != null) {
			looper.stop();
		}
	}

	/** the phone's "/datastore/download" command: param {dataList:[{name, id, fileList:[{savePath, size, downloadUrl, md5}]}]} */
	private class DownloadDataCommand implements Command {
		private final String base;
		private final String appToken;

		DownloadDataCommand(String host, int port, String appToken) {
			this.base = "http://" + host + ":" + port;
			this.appToken = appToken;
		}

		@Override
		public String getName() {
			return "/datastore/download";
		}

		@Override
		public void handle(final String missionToken, final JSONObject param) {
			GlobalThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					download(missionToken, param == null ? null : param.optJSONArray("dataList"));
				}
			});
		}

		private void download(String missionToken, JSONArray dataList) {
			JSONArray files = new JSONArray();
			for (int i = 0; dataList != null && i < dataList.length(); i++) {
				JSONArray list = dataList.optJSONObject(i).optJSONArray("fileList");
				for (int j = 0; list != null && j < list.length(); j++) {
					files.put(list.optJSONObject(j));
				}
			}
			try {
				for (int i = 0; i < files.length(); i++) {
					JSONObject file = files.optJSONObject(i);
					String path = file.optString("savePath");
					viewer.showStatus(viewer.getContext().getString(R.string.transport_downloading, path));
					File target = new File(PathProvider.getRootPath() + path);
					String root = new File(PathProvider.getRootPath()).getCanonicalPath();
					if (!target.getCanonicalPath().startsWith(root + File.separator)) {
						throw new IOException("save path outside data root: " + path);
					}
					// received into a part file: a file that fails the md5 check never replaces a good one
					File part = new File(target.getPath() + ".part");
					long size = save(missionToken, file.optString("downloadUrl"), part);
					if (!TextUtils.equals(DataCodec.hash(part.getPath()), file.optString("md5")) || !part.renameTo(target)) {
						part.delete();
						report("/datastore/download_cancel", missionToken, path, size, true);
						viewer.showStatus(viewer.getContext().getString(R.string.transport_md5_error, path));
						return;
					}
					report("/datastore/download_progress", missionToken, path, size, false);
					report("/datastore/download_finish", missionToken, path, size, i == files.length() - 1);
				}
				viewer.showStatus(viewer.getContext().getString(R.string.transport_download_done));
			} catch (IOException e) {
				viewer.showStatus(String.valueOf(e));
			}
		}

		private long save(String missionToken, String url, File target) throws IOException {
			HttpURLConnection conn = open(url, missionToken);
			File dir = target.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			long total = 0;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					total += n;
				}
			} finally {
				conn.disconnect();
			}
			return total;
		}

		private void report(String path, String missionToken, String filePath, long size, boolean last) throws IOException {
			HttpURLConnection conn = open(path, missionToken);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String p = JsonObjectBuilder.create().put("filePath", filePath).put("downloaded", size)
					.put("total", size).put("last", last).toString();
			try {
				try (OutputStream out = conn.getOutputStream()) {
					out.write(("p=" + URLEncoder.encode(p, "UTF-8")).getBytes("UTF-8"));
				}
				conn.getResponseCode();
			} finally {
				conn.disconnect();
			}
		}

		private HttpURLConnection open(String path, String missionToken) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
			conn.setRequestProperty("app_token", appToken);
			conn.setRequestProperty("mission_token", missionToken);
			return conn;
		}
	}
}
