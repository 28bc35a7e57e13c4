package com.ellaza.android.util.codec;

import com.ellaza.android.bean.transport.DataListBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Codec of the transfer protocol and of url-encoded text fields in server answers:
 * data lists to json, paths in urls, and the md5 of a file.
 */
public final class DataCodec {

	private DataCodec() {
	}

	public static JSONArray encode(List<DataListBean> datas) {
		JSONArray array = new JSONArray();
		if (datas != null) {
			for (DataListBean bean : datas) {
				if (bean != null) {
					array.put(bean.parseToJson());
				}
			}
		}
		return array;
	}

	public static String encodeUrl(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String decodeUrl(String text) {
		try {
			return text == null ? null : URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	/** a text field that the server sends url-encoded */
	public static String decodeField(JSONObject json, String key) {
		return decodeUrl(json.optString(key, ""));
	}

	public static String getString(JSONObject json, String key) {
		return json.optString(key, "");
	}

	/** md5 (hex) of the file's content; "" when it can't be read */
	public static String hash(String filePath) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return "";
		}
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
