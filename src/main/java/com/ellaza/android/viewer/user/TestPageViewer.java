package com.ellaza.android.viewer.user;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.test.TestNetActivity;

/**
 * TestPage: device and account facts, and the network test screen.
 */
public class TestPageViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "测试";
	}

	@Override
	protected void onBuild() {
		addText("设备：" + Build.MANUFACTURER + " " + Build.MODEL + "，Android " + Build.VERSION.RELEASE);
		addText("登录：" + (UserLoginManager.getInstance().isLogin() ? UserLoginManager.getInstance().getLoginInfo().getUserId() : "未登录"));
		addButton("网络测试", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), TestNetActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}
}
