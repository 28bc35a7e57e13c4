package com.ellaza.android.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.user.AbsLoginPage;
import com.ellaza.android.util.DeviceTypeUtil;

/**
 * Tells the user that the sign-in expired (the account was logged out) and offers to sign in
 * again.
 */
public class LoginExpiredDialog {
	private static final LoginExpiredDialog INSTANCE = new LoginExpiredDialog();
	private Dialog dialog;

	public static LoginExpiredDialog getInstance() {
		return INSTANCE;
	}

	public void show() {
		Activity activity = GlobalUtil.getMainActivity();
		if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
			return;
		}
		dialog = new AlertDialog.Builder(activity)
				.setTitle("登录已过期")
				.setMessage("当前登录信息已过期，需要重新登录")
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (DeviceTypeUtil.isCarDevice()) {
							LoginManager.getInstance().loginByQRCode(AbsLoginPage.REQUEST_USER_CODE);
						} else {
							LoginManager.getInstance().loginByAccount(AbsLoginPage.REQUEST_USER_CODE);
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
	}
}
