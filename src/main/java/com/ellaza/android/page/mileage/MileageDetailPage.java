/*
 * Shows mileage details in portrait on phones and refreshes them when a successful result comes
 * back. MileageDetailData keeps one MileageInfo in the page bundle; onPageResult reads it, hands
 * it to the viewer and then clears it.
 */
package com.ellaza.android.page.mileage;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.mileage.MileageDetailViewer;

@PageSetting(value = MileageDetailViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = { Scene.PHONE })
public class MileageDetailPage extends MainContainerPage {
	public static class MileageDetailData extends PageData {
		public static final String mileageInfoKey = "mileage_info";

		/**
		 * Stores the info as a Serializable under mileageInfoKey; passing null makes
		 * getMileageInfo return null.
		 */
		public void setMileageInfo(MileageInfo mileageInfo) {
			getBundle().putSerializable(mileageInfoKey, mileageInfo);
		}

		public MileageInfo getMileageInfo() {
			return (MileageInfo) getBundle().getSerializable(mileageInfoKey);
		}
	}

	@Override
	public MileageDetailData getPageData() {
		// Narrows the base page data; throws ClassCastException if the page holds another PageData
		// type.
		return (MileageDetailData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		// 请求码 10 成功返回时，从页面数据取出里程信息并刷新显示
		if (10 == requestCode && Activity.RESULT_OK == resultCode) {

			// The message string is built only when the check passes.
			if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
				Log.d(LogTag.USER_CENTER,
						" -->> " + ",  ---> = "
								+ "MileageDetailPage中的onPageResult执行！！");
			}
			
			MileageInfo mileageInfo = getPageData().getMileageInfo();

			// No stored info means the viewer is left unchanged and only a log line is written.
			if (mileageInfo == null) {
				if (Log.isLoggable(LogTag.USER_CENTER, 2)) {

					Log.d(LogTag.USER_CENTER, " -->> ");
					LogUtil.printConsole(" -->> ");
				}
			} else {
				((MileageDetailViewer) getViewer()).updateMileageInfo(mileageInfo);
				// Clearing makes a later matching result without new data take the null branch
				// instead of applying this info again.
				getPageData().setMileageInfo(null);// 取出数据后置null
			}
		}
	}

}
