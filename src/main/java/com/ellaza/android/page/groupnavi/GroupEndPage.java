/*
 * Declares the group-navigation end page, shown transparent and pass-through as a single task with
 * tags 17 and 18. Going back leaves the group only while group navigation is still active.
 */
package com.ellaza.android.page.groupnavi;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.GroupEndViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@PageSetting(value = GroupEndViewer.class, tags = { 17, 18 }, through = true, flag = BasePage.FLAG_SINGLE_TASK, transparent = true)
public class GroupEndPage extends MainContainerPage {

	@Override
	public void onBack() {
		super.onBack();
		// The check avoids a leave call when group navigation already ended before the user went
		// back.
		if (NaviStatus.GROUP_NAVI.isActive()) {
			GroupUserController.getInstance().leaveGroup();
		}
	}
	
}
