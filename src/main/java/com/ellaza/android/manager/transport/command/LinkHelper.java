/*
 * Performs the first handshake with a remote device and builds the values it needs. firstLink
 * posts this device's signed description to /first and reports through LinkCallback. Success means
 * a 200 response carrying a non-empty appToken. buildUrl formats URLs for other requests to a
 * ServerDevice. All helpers are static and share the application context read once when the class
 * is initialized.
 */
package com.ellaza.android.manager.transport.command;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.settings.SettingsHelper;
import com.ellaza.android.http.HttpCallback;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpException;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.AppPackageUtil;
import com.ellaza.android.util.DigestUtil;

import org.json.JSONObject;

public class LinkHelper {

	/**
	 * Read once at class initialization and reused by every call; a context set in GlobalUtil
	 * afterwards is not picked up.
	 */
	private static Context appContext = GlobalUtil.getContext();
	/**
	 * Scheme, host, port, then path; the path supplies its own leading slash.
	 */
	private static final String URL_FORMAT = "http://%s:%s%s";

	public static String buildDeviceInfoParams() {
		String versionName = AppPackageUtil.getVersionName(appContext);
		String versionCode = String.valueOf(AppPackageUtil.getVersionCode(appContext));
		String appName = AppPackageUtil.getAppName(appContext);
		String appId = appContext.getPackageName();
		// Reports "mobile" or "car" from the settings, and the same value is also signed.
		String deviceType = SettingsHelper.isMobile() ? "mobile" : "car";
		String deviceName = AppPackageUtil.getDeviceName();
		String deviceId = GUIDController.getRandomGUID(appContext);

		JsonObjectBuilder jsonObjectBuilder = JsonObjectBuilder.create();
		jsonObjectBuilder.put("version_name", versionName);
		jsonObjectBuilder.put("version_code", versionCode);
		jsonObjectBuilder.put("app_name", appName);
		jsonObjectBuilder.put("app_id", appId);
		jsonObjectBuilder.put("device_type", deviceType);
		jsonObjectBuilder.put("device_name", deviceName);
		jsonObjectBuilder.put("device_id", deviceId);
		// 签名: 以上各字段依次拼接, 再加上盐值
		StringBuilder signStringBuilder = new StringBuilder();
		signStringBuilder.append(versionName);
		signStringBuilder.append(versionCode);
		signStringBuilder.append(appName);
		signStringBuilder.append(appId);
		signStringBuilder.append(deviceType);
		signStringBuilder.append(deviceName);
		signStringBuilder.append(deviceId);
		signStringBuilder.append("YOUR_SIGNATURE_SALT");
		// The digest covers the concatenated values plus the salt. The signature field itself is
		// added only afterwards, so it is not part of what is signed.
		String signature = DigestUtil.digest(signStringBuilder.toString());
		jsonObjectBuilder.put("signature", signature);
		
		// The serialized JSON string is returned for use as the "p" form parameter.
		String requestParams = jsonObjectBuilder.toString();
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 2)) {
			Log.d(LogTag.TRANSPORT_SERVER, " LinkedFirst-->> " + ",  requestParams= " + requestParams);
		}
		return requestParams;
	}

	public static String buildUrl(ServerDevice device, String path) {
		if (!path.startsWith("/")) {
			throw new RuntimeException("path格式错误");
		}
		String address = device.getHost();
		int port = device.getPort();
		String url = String.format(URL_FORMAT, address, port, path);
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, 3)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, "拼装后的 url 为:%s", url);
		}
		return url;
	}

	public static void firstLink(final String host, final int port,
			final LinkCallback callback) {
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 2)) {
			Log.d(LogTag.TRANSPORT_SERVER, " -->> firstLink");
			LogUtil.printConsole(" -->> firstLink");
		}
		// Asynchronous: the result arrives only through callback, and the task is not kept, so
		// this request cannot be cancelled.
		HttpClient.execute(new HttpCallback() {
			@Override
			public void onBuildRequest(HttpRequest request) {
				request.setUrl("http://" + host + ":" + port
						+ "/first");
				request.setMethod(HttpMethod.POST);

				// 携带本机设备的信息给对方
				request.addParam("p", buildDeviceInfoParams());
			}

			@Override
			public void onResponse(HttpResponse response) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 2)
						&& response != null) {
					String msg = " -->> code = " + response.getStatusCode();
					Log.d(LogTag.TRANSPORT_CLIENT, msg);
					LogUtil.printConsole(msg);
				}
				// A null response or any status other than 200 reports failure with a null name
				// and token.
				if (response == null || response.getStatusCode() != 200) {
					callback.onLinkResult(false, null, null);
				} else {
					JSONObject jsonObject = response.getJson();
					// Missing keys give empty strings. For example, {"device_name":"X"} yields
					// onLinkResult(false, "X", ""), so a failed result can still carry non-null
					// values.
					String appToken = jsonObject.optString("appToken", "");
					String remoteLinkName = jsonObject.optString(
							"device_name", "");
					callback.onLinkResult(!TextUtils.isEmpty(appToken),
							remoteLinkName, appToken);
				}
			}

			@Override
			public void onFailure(HttpException e) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 2)) {
					String msg = " -->> firstlink error :"
							+ e.getError().getMessage();
					Log.d(LogTag.TRANSPORT_CLIENT, msg);
					LogUtil.printConsole(msg);
				}
				// A transport failure reports the same way as a bad status: false with null name
				// and token.
				callback.onLinkResult(false, null, null);
			}
		});
	}

	/**
	 * remoteLinkName and appToken are null on failure, except for a 200 response without a token,
	 * which passes empty or partial values.
	 */
	public interface LinkCallback {
		/**
		 * @param isSuccess true表示成功，false表示失败
		 */
		void onLinkResult(boolean isSuccess, String remoteLinkName,
				String appToken);
	}
}
