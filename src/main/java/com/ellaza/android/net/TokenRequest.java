/*
 * Request type that, after the base preparation, adds the logged-in user's token as a "token"
 * header when it is non-empty. RequestUtils also sets X-Auth-Token on these requests.
 */
package com.ellaza.android.net;

import android.content.Context;

import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.mapbarmap.util.StringUtil;

public class TokenRequest extends BaseRequest {
	/**
     * @param context
     */
	public TokenRequest(Context context) {
		super(context);
	}

	@Override
	public void prepareRequest(String url, HttpHandler.HttpRequestType httpRequestType) {
		super.prepareRequest(url, httpRequestType);

		// 登录token
		String loginToken = UserLoginManager.getInstance().getLoginInfo().getToken();
		if (!StringUtil.isNull(loginToken)) {
			// An empty or null token adds no header at all.
			setHeader("token", loginToken);
		}
	}
}
