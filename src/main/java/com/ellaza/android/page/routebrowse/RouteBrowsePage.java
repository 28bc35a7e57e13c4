/*
 * Defines a transparent, click-through, single-task page that mounts RouteBrowseViewer and carries
 * RouteBrowseData, which holds an auto-navigation mode and a navigation flag, and each setter
 * calls change(). Page results go first through AbsSearchPage, which handles a returned POI, and
 * then this class checks its own request code. Leaving the page clears navigation-related status
 * and, during group navigation, may also leave the group.
 */
package com.ellaza.android.page.routebrowse;

import android.app.Activity;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.routebrowse.RouteBrowseViewer;

/**
 * @interface PageSetting:页面的静态配置
 *            <ul type="circle">
 *				<li>through：该页面可穿透;</li>
 *				<li>value：挂载{@link RouteBrowseViewer};</li>
 *				<li>transparent：该页面透明;</li>
 *			</ul>
 */
@PageSetting(value = RouteBrowseViewer.class, through = true, transparent = true, flag = BasePage.FLAG_SINGLE_TASK, tags = { 17, 18 })
public class RouteBrowsePage extends AbsSearchPage {

	@Override
	public void onPageResult(final int requestCode, final int resultCode, final PageData data) {
		// The parent runs first, so a POI picked under request code 2 is forwarded before this
		// page checks its own codes.
		super.onPageResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// A result opens MileageDetailPage only when the code is 120000 and the result is OK;
			// any other code or result does nothing here.
			case 120000:
				PageManager.go(new MileageDetailPage());
				break;
			default:
				break;
			}
		}
	}

	public static class RouteBrowseData extends SearchPageData {
		private static final String KEY_AUTO_NAVI_MODE = "auto_navi_mode";
		/**
		 * This flag is a plain field, not a bundle entry like the auto-navigation mode.
		 */
		private boolean naviFlag;

		public int getAutoNaviMode() {
			// Bundle.getInt returns 0 when the mode was never set.
			return getBundle().getInt(KEY_AUTO_NAVI_MODE);
		}

		public void setAutoNaviMode(int mode) {
			getBundle().putInt(KEY_AUTO_NAVI_MODE, mode);
			change();
		}

		public boolean isNaviFlag() {
			return naviFlag;
		}

		public void setNaviFlag(boolean naviFlag) {
			this.naviFlag = naviFlag;
			change();
		}

		/**
		 * Calls change() without altering any value.
		 */
		public void refresh() {
			change();
		}
	}

	@Override
	public RouteBrowseData getPageData() {
		// The cast throws ClassCastException if the page was given data of another type.
		return (RouteBrowseData) super.getPageData();
	}

	@Override
	public void preGo() {
		super.preGo();
	}

	@Override
	public void onBack() {
		super.onBack();
		NaviStatusController.InstanceHolder.INSTANCE.quitNaviRelatedStatus();
		// 组队导航中，若不是前往组队结束页，则退出组队
		if (NaviStatus.GROUP_NAVI.isActive()) {
			BasePage goTarget = BackStackManager.getInstance().getGoTarget();
			// A null target also exits the group. The class test is exact, so going to a subclass
			// of GroupEndPage still triggers the exit.
			if (goTarget == null || goTarget.getClass() != GroupEndPage.class) {
				GroupUserController.getInstance().exitGroupNavi();
			}
		}
	}
}
