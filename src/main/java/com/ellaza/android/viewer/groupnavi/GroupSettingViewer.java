package com.ellaza.android.viewer.groupnavi;

import android.view.View;

import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.viewer.user.UserFormViewer;

/**
 * GroupSettingPage: the group's destination; "修改目的地" searches a new one (request 2, which
 * GroupSettingPage sends to the group).
 */
public class GroupSettingViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "组队设置";
	}

	@Override
	protected void onBuild() {
	}

	@Override
	protected void onShow() {
		content.removeAllViews();
		GroupBean bean = GroupUserController.getInstance().getGroupBean();
		addText("组队：" + (bean == null ? "" : bean.getGroupName()));
		addText("目的地：" + (bean == null ? "" : bean.getDestName()));
		if (((GroupSettingPage.GroupSettingPageData) getPageData()).getEnabled()) {
			addText("目的地已更新");
		}
		addButton("修改目的地", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.goForResult(new SearchCenterPage(), 2);
			}
		});
	}
}
