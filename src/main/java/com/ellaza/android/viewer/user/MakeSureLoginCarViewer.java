package com.ellaza.android.viewer.user;

import android.view.View;

import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.MakeSureLoginCarPage;

/**
 * MakeSureLoginCarPage (phone side, after a scan): confirms signing the car in with this
 * phone's account.
 */
public class MakeSureLoginCarViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "车机登录确认";
	}

	@Override
	protected void onBuild() {
		final String uid = ((MakeSureLoginCarPage.MakeSureLoginCarData) getPageData()).getUid();
		LoginManager.getInstance().modifyQrcodeStatusBeforeExecuteLogin(uid);
		addText("即将使用当前账号登录车机");
		addButton("确认登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginManager.getInstance().loginByQRCode(uid);
				toast("已发送登录确认");
				PageManager.back();
			}
		});
		addButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.back();
			}
		});
	}
}
