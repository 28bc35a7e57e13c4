package com.ellaza.android.viewer.user;

import android.view.View;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.service.RescuePage;
import com.ellaza.android.page.user.TestPage;
import com.ellaza.android.page.user.UserAboutPage;
import com.ellaza.android.page.user.UserAdasSettingPage;
import com.ellaza.android.page.user.UserCarPage;
import com.ellaza.android.page.user.UserCashPage;
import com.ellaza.android.page.user.UserCopyrightPage;
import com.ellaza.android.page.user.UserFeedPage;
import com.ellaza.android.page.user.UserNaviSettingPage;

/**
 * UserSettingPage: the list of the setting and plain pages (and road rescue, RescuePage).
 */
public class UserSettingViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "设置";
	}

	private void item(String title, final Class<? extends BasePage> page) {
		addButton(title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					PageManager.go(page.newInstance());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	@Override
	protected void onBuild() {
		item("导航设置", UserNaviSettingPage.class);
		item("驾驶辅助设置", UserAdasSettingPage.class);
		item("我的车辆", UserCarPage.class);
		item("道路救援", RescuePage.class);
		item("意见反馈", UserFeedPage.class);
		item("版权信息", UserCopyrightPage.class);
		item("现金", UserCashPage.class);
		item("关于", UserAboutPage.class);
		item("测试", TestPage.class);
	}
}
