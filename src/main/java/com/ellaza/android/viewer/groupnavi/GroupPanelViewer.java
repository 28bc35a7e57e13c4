package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.widget.TextView;

import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.groupnavi.GroupUserListPage;

/**
 * The group panel on the route screen: group name, destination and member count; a tap opens
 * the member list.
 */
@ViewerSetting(layoutClasses = { TextView.class })
public class GroupPanelViewer extends BaseViewer {

	@Override
	public void appear() {
		TextView panel = (TextView) getContentView();
		if (isInitView()) {
			panel.setPadding(24, 16, 24, 16);
			panel.setBackgroundColor(0xEEFFFFFF);
			panel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageManager.go(new GroupUserListPage());
				}
			});
		}
		GroupUserController groups = GroupUserController.getInstance();
		GroupBean bean = groups.getGroupBean();
		int n = groups.getUsers() == null ? 0 : groups.getUsers().size();
		panel.setText(bean == null ? "组队出行" : bean.getGroupName() + "  " + n + " 人\n目的地：" + bean.getDestName());
	}
}
