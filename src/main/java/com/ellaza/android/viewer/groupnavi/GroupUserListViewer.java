package com.ellaza.android.viewer.groupnavi;

import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.viewer.user.UserFormViewer;

import java.util.List;

/**
 * GroupUserListPage: the group's members with their speed.
 */
public class GroupUserListViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "组员";
	}

	@Override
	protected void onBuild() {
	}

	@Override
	protected void onShow() {
		content.removeAllViews();
		List<GroupNaviUser> users = GroupUserController.getInstance().getUsers();
		if (users == null || users.isEmpty()) {
			addText("暂无组员");
			return;
		}
		for (GroupNaviUser u : users) {
			addText(u.getNickname() + "    " + u.getSpeed() + " km/h");
		}
	}
}
