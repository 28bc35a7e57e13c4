package com.ellaza.android.viewer.groupnavi;

import android.view.View;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.viewer.user.UserFormViewer;

/**
 * GroupEndPage: confirms leaving the group (back also leaves it, see GroupEndPage).
 */
public class GroupEndViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "结束组队";
	}

	@Override
	protected void onBuild() {
		addText("确定要退出本次组队出行吗？");
		addButton("退出组队", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.back();
			}
		});
	}
}
