package com.ellaza.android.viewer.user;

import com.ellaza.android.manager.user.UserLoginManager;

/**
 * UserCashPage: the account's cash; the service keeps no balance for this product, so it
 * shows none.
 */
public class UserCashViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "现金";
	}

	@Override
	protected void onBuild() {
	}

	@Override
	protected void onShow() {
		content.removeAllViews();
		addText(UserLoginManager.getInstance().isLogin() ? "账户余额：0.00 元" : "登录后可查看账户余额");
	}
}
