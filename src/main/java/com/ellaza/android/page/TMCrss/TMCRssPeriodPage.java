/*
 * Defines a portrait, phone-only page for editing a time period, whose data holds one
 * HourMinutePeriodBean in its bundle. PERIOD_SETTING is the request code that the add and list
 * pages match in onPageResult to read that bean back.
 */
package com.ellaza.android.page.TMCrss;

import android.content.pm.ActivityInfo;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.TMCrss.TMCRssPeriodViewer;

@PageSetting(value = TMCRssPeriodViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = {Scene.PHONE})
public class TMCRssPeriodPage extends MainContainerPage {

	// Request code checked by TMCRssAddPage and TMCRssListPage when this page returns.
	public static final int PERIOD_SETTING = 291;

	@Override
	public TMCRssPeriodPageData getPageData() {
		return (TMCRssPeriodPageData) super.getPageData();
	}

	public static class TMCRssPeriodPageData extends PageData {

		public static final String periodBeanKey = "period_bean";

		/**
		 * Never returns null: when nothing is stored it returns a new default bean without saving
		 * it. The identity hash is logged so the object read here can be matched against the one
		 * logged in setPeriodBean.
		 */
		public HourMinutePeriodBean getPeriodBean() {
			HourMinutePeriodBean timeBean = (HourMinutePeriodBean) getBundle().getSerializable(periodBeanKey);
			if (timeBean == null) {
				timeBean = new HourMinutePeriodBean();
			}
			if (Log.isLoggable(LogTag.TMCRSS, 3))
				Log.i(LogTag.TMCRSS, "sameObject TMCRssPeriodPage getPeriodBean 中 timeBean 对象地址：" + Integer.toHexString(System.identityHashCode(timeBean)) );
			return timeBean;
		}

		/**
		 * Logs the identity hash of the bean before storing it, paired with the log line in
		 * getPeriodBean.
		 */
		public void setPeriodBean(HourMinutePeriodBean bean) {
			if (Log.isLoggable(LogTag.TMCRSS, 3))
				Log.i(LogTag.TMCRSS, "sameObject TMCRssPeriodPage setPeriodBean 中 timeBean 对象地址：" + Integer.toHexString(System.identityHashCode(bean)) );
			getBundle().putSerializable(periodBeanKey, bean);
		}

	}

}
