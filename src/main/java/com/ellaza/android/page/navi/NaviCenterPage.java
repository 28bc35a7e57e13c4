/*
 * Handles back on the navigation center page: after the base back handling it forces navigation to
 * end during a non-AR route simulation, then uses the current navigation status to decide whether
 * back may leave the page.
 */
package com.ellaza.android.page.navi;

import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.navicenter.NaviCenterViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * <p>
 * <strong>导航中心</strong>
 */
@PageSetting(value = NaviCenterViewer.class, flag = BasePage.FLAG_SINGLE_TASK, through = true, transparent = true, tags = {
		17, 18 })
public class NaviCenterPage extends MainContainerPage {
	@Override
	public void onBack() {
		super.onBack();
		// 路线模拟中（非AR导航）返回时强制退出导航
		if (NaviStatus.SIMULATING.isActive() && !NaviStatus.AR_NAVI.isActive()) {
			// The level check skips building the message when this tag's logging is off.
			if(Log.isLoggable(LogTag.PAGE_STACK, 3)) {
				Log.i(LogTag.PAGE_STACK, "现在是 NaviCenterViewer 调用 exitOrFinishSafe 方法");
			}
			NaviStatusController.InstanceHolder.INSTANCE.exitNaviWithConfig(ExitNaviConfig.getForceExitConfigInstance(true));
		}
		// 如果处于正在导航状态那么不能返回
		// AR导航时可以返回
		if(NaviStatus.REAL_NAVI.isActive() &&
				NaviStatus.NAVIGATING.isActive() && !NaviStatus.AR_NAVI.isActive()) {
			// Only real, active, non-AR navigation blocks back. For example, a simulation or an AR
			// session leaves the page backable.
			setBackable(false);
		} else {
			setBackable(true);
		}
	}
	
}
