package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds a share link from a page address and parameters (each key carries its separator, e.g.
 * "#name" or "&lon"), asks the short-url service for a short form and hands the result to the
 * callback on the main thread: the short link, or the long one when shortening fails.
 */
public class ShareUrlRequest {

	public interface Callback {
		void onComplete(String difinitaUrl);
	}

	private final StringBuilder url;
	private final Callback callback;

	public ShareUrlRequest(String baseUrl, Callback callback) {
		this.url = new StringBuilder(baseUrl);
		this.callback = callback;
	}

	public void addParam(String key, String value) {
		try {
			url.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void execute() {
		final String longUrl = url.toString();
		new Thread("share-url") {
			@Override
			public void run() {
				final String result = shorten(longUrl);
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						callback.onComplete(result);
					}
				});
			}
		}.start();
	}

	private static String shorten(String longUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UrlConstants.shortUrlUrl + URLEncoder.encode(longUrl, "UTF-8")).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return longUrl;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			DeviceTypeUtil.closeQuietly(in);
			String s = out.toString("UTF-8").trim();
			return s.startsWith("http") ? s : longUrl;
		} catch (Exception e) {
			return longUrl;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
