/*
 * Builds token-authenticated requests against one fixed SSO base URL and sends them. buildRequest
 * sets the URL, turns caching off, adds device, version, content-type and auth-token headers,
 * widens timeouts for some SMS and email endpoints, and attaches the body for POST. sendGet,
 * sendPost and sendFile each build a request, attach the callback and execute it. The post and
 * file variants serialize the form bean first, and call onError without building a request when
 * that gives null.
 */
package com.ellaza.android.net;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.AbsFormBean;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.callback.ResponseCallback;
import com.ellaza.android.util.DeviceTypeUtil;

import java.io.File;

public class RequestUtils {
	/**
	 * subUrl is appended to the base URL unchanged, so "/user/sendSms" gives
	 * ".../ssoapi/user/sendSms". content is used only for POST, and isFile true leaves out the
	 * Content-Type header.
	 */
	public static TokenRequest buildRequest(String subUrl, byte[] content,
			HttpHandler.HttpRequestType method, boolean isFile) {
		com.ellaza.android.net.TokenRequest request = new com.ellaza.android.net.TokenRequest(
				GlobalUtil.getContext());
		request.prepareRequest("https://sso-service.example/ssoapi" + subUrl, method);
		request.setCacheType(HttpHandler.CacheType.NOCACHE);
		request.setCacheEnabled(false);
		// A null or empty token becomes "" on the X-Auth-Token header, so that header is always
		// sent; TokenRequest.prepareRequest adds a separate "token" header only for a non-empty
		// token.
		String token = UserLoginManager.getInstance().getLoginInfo().getToken();
		request.setHeader("device-id", request.getDeviceId(GlobalUtil.getContext()));
		if (DeviceTypeUtil.isSpecialDevice()) {
			request.setHeader("device-type", AppConstants.DEVICE_TYPE_SPECIAL);
		} else {
			request.setHeader("device-type", AppConstants.DEVICE_TYPE_NORMAL);
		}
		request.setHeader("app-version", request.getAppVersion());
		if (!isFile) {
			request.setHeader("Content-Type", AppConstants.CONTENT_TYPE);
		}

		request.setHeader("X-Auth-Token", StringUtil.isNull(token) ? "" : token);

		// 登录手机、邮箱需要的超时
		if (subUrl.contains("/user/sendSms")
				|| subUrl.contains("/user/findPasswordBySms")
				|| subUrl.contains("/user/applyBindMobile")) {
			// Endpoints are matched by substring anywhere in subUrl, so a path with a query suffix
			// still matches and gets one retry and a 30000 ms timeout.
			request.setRetryCount(1);
			request.setTimeout(30000);
		}
		if (subUrl.contains("/user/sendEmail")
				|| subUrl.contains("/user/findPasswordByEmail")
				|| subUrl.contains("user/applyBindEmail")) {
			request.setRetryCount(1);
			request.setTimeout(30000);
		}

		// Any other method ignores content; sendGet passes null here.
		if (HttpHandler.HttpRequestType.POST.equals(method)) {
			request.setPostData(content);
		}
		return request;
	}

	/**
	 * 发送get请求
	 * 
	 * @param url
	 * @param suffix
	 * @param responseCallback
	 */
	public static void sendGet(String url, String suffix,
			ResponseCallback responseCallback) {
		// The path and suffix are joined as plain text, e.g. "/user/info" + "?id=1".
		TokenRequest request = buildRequest(url + suffix, null, HttpHandler.HttpRequestType.GET, false);
		request.setCallback(responseCallback);
		request.execute();
	}

	/**
	 * 发送post请求
	 * 
	 * @param url
	 * @param bean
	 * @param responseCallback
	 */
	public static void sendPost(String url, AbsFormBean bean,
			ResponseCallback responseCallback) {
		// Serialization happens before any request exists, so a null result reaches the callback
		// as onError and nothing is sent.
		byte[] content = bean.toByte();
		if (content == null) {
			responseCallback.onError();
			return;
		}
		TokenRequest request = buildRequest(url, content, HttpHandler.HttpRequestType.POST, false);
		request.setCallback(responseCallback);
		request.execute();
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param bean
	 * @param responseCallback
	 */
	public static void sendFile(String url, AbsFormBean bean,
			ResponseCallback responseCallback, File file) {
		byte[] content = bean.toByte();
		if (content == null) {
			responseCallback.onError();
			return;
		}
		TokenRequest request = buildRequest(url, content, HttpHandler.HttpRequestType.POST, true);
		// These values are set after buildRequest, so they replace any endpoint-specific retry and
		// timeout chosen there.
		request.setRetryCount(10);
		request.setTimeout(20000);
		request.addFile("file", file);
		request.setCallback(responseCallback);
		request.execute();
	}
}
