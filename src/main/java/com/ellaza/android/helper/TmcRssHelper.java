package com.ellaza.android.helper;

import com.ellaza.android.manager.user.UserLoginManager;

/**
 * Traffic subscriptions (路况订阅) belong to an account: offered only when someone is signed in.
 */
public class TmcRssHelper {
	public static boolean isTmcRssEnabled() {
		return UserLoginManager.getInstance().isLogin();
	}
}
