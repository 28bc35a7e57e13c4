/*
 * Defines a portrait, phone-only list page that records results from the add page and the period
 * page as values and flags in its bundle-backed TMCRssListPageData. On RESULT_OK for TMCRRSSADD it
 * stores the returned id and raises the need-add flag; for PERIOD_SETTING it stores the period
 * bean and raises the need-refresh flag. Each take method reads a flag and clears it in the same
 * call, so each flagged result is reported once. preCome turns walk mode off and logs the back
 * stack, and onBack is overridden with an empty body.
 */
package com.ellaza.android.page.TMCrss;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.controller.WalkModeController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.TMCrss.TMCRssListViewer;

import java.io.Serializable;

@PageSetting(value = TMCRssListViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = {Scene.PHONE})
public class TMCRssListPage extends MainContainerPage {

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData params) {
		super.onPageResult(requestCode, resultCode, params);

		// A result that is not RESULT_OK is ignored for every request code, so the stored id, bean
		// and flags keep their earlier values.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TMCRssAddPage.TMCRRSSADD:
				// The id comes from the add page's bundle; if that page never set one, null is
				// passed into setTmcRssId.
				TMCRssAddPage.TMCRssAddPageData addPageData = (TMCRssAddPage.TMCRssAddPageData) params;
				getPageData().setTmcRssId(addPageData.getId());
				getPageData().setNeedAddItem(true);
				break;

			case TMCRssPeriodPage.PERIOD_SETTING:
				// getPeriodBean substitutes a new bean when none is stored, so setTimeBean always
				// receives a non-null bean here.
				TMCRssPeriodPage.TMCRssPeriodPageData preiodPageData = ((TMCRssPeriodPage.TMCRssPeriodPageData) params);
				getPageData().setTimeBean(preiodPageData.getPeriodBean());
				getPageData().setNeedRefreshSpecifiedItem(true);
				if (Log.isLoggable(LogTag.ROUTE, 3)) {
					Log.i(LogTag.ROUTE, "onPageResult 时间编辑页面返回的 timeBean >>>" + preiodPageData.getPeriodBean());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void preCome() {
		super.preCome();
		if (Log.isLoggable(LogTag.PAGE_STACK, 3)) {
			Log.i(LogTag.PAGE_STACK, "本页%s isStepOver? %s; isBacking: %s", getClass().getSimpleName(), isStepOver(),
					isBacking());
		}
		// Each time preCome runs, walk mode is switched off on the shared controller INSTANCE,
		// before the back-stack log is written.
		WalkModeController.InstanceHolder.INSTANCE.setWalkMode(false);
		BackStackManager.getInstance().logPageHistory("TMCRssListPage 中 preCome 方法");
	}

	// Empty body with no call to super.onBack, so none of the base class's back handling runs for
	// this page.
	@Override
	public void onBack() {
	}

	@Override
	public TMCRssListPageData getPageData() {
		return (TMCRssListPageData) super.getPageData();
	}

	public static class TMCRssListPageData extends PageData {

		private static final String tmcRssIdKey = "tmc_rss_id"; // 路线ID
		private static final String editingTimeRssIdKey = "data_key_editing_time_rss_id";// 时间编辑中TmcRss的Id
		private static final String timeBeanKey = "time_bean"; // 时间段具体值
		private static final String needAddItemKey = "need_add_item"; // 从TMCRssAddPage返回后需要添加条目
		private static final String needRefreshSpecifiedItemKey = "need_refresh_specified_item";// 时间编辑完数据改变，需要刷新指定的Item

		/** 通过 {@link #getBundle()} 设置 */
		@Nullable
		public HourMinutePeriodBean getTimeBean() {
			// Returns null when nothing is stored, and the cast throws if a different Serializable
			// type sits under the key.
			Serializable serializable = getBundle().getSerializable(timeBeanKey);
			return serializable == null ? null : (HourMinutePeriodBean) serializable;
		}

		public void setTimeBean(@NonNull HourMinutePeriodBean timeBean) {
			getBundle().putSerializable(timeBeanKey, timeBean);
		}

		/**
		 * TMCRss路线ID
		 * <p>
		 * 通过 {@link #getBundle()} 设置
		 */
		@Nullable
		public String getTmcRssId() {
			// Bundle.getString(key, default) exists only from API level 12, so older devices fall
			// back to the one-argument form; both return null for a missing key.
			if (Build.VERSION.SDK_INT >= 12) {
				return getBundle().getString(tmcRssIdKey, null);
			} else {
				return getBundle().getString(tmcRssIdKey);
			}
		}

		public void setTmcRssId(@NonNull String tmcRssId) {
			getBundle().putString(tmcRssIdKey, tmcRssId);
		}

		/** 获取时间编辑页面所属的TmcRssId */
		public String getEditingTimeRssId() {
			// Same API-level split as getTmcRssId, and the result is null when no editing id has
			// been set.
			if (Build.VERSION.SDK_INT >= 12) {
				return getBundle().getString(editingTimeRssIdKey, null);
			}
			return getBundle().getString(editingTimeRssIdKey);
		}

		/** 设置时间编辑页面所属的TmcRssId */
		public void setEditingTimeRssId(String editingTimeRssId) {
			getBundle().putString(editingTimeRssIdKey, editingTimeRssId);
		}

		public void setNeedAddItem(boolean b) {
			getBundle().putBoolean(needAddItemKey, b);
		}

		public boolean isNeedAddItem() {
			return getBundle().getBoolean(needAddItemKey, false);
		}

		/**
		 * Read-and-clear: returns the current flag and resets it to false. After onPageResult sets
		 * it true, the first call returns true and a second call returns false.
		 */
		public boolean takeNeedAddItem() {
			boolean needAddItem = isNeedAddItem();
			setNeedAddItem(false);
			return needAddItem;
		}

		public void setNeedRefreshSpecifiedItem(boolean b) {
			getBundle().putBoolean(needRefreshSpecifiedItemKey, b);
		}

		public boolean isNeedRefreshSpecifiedItem() {
			return getBundle().getBoolean(needRefreshSpecifiedItemKey, false);
		}

		/**
		 * The same read-and-clear pattern for the refresh flag raised after a period edit; it
		 * defaults to false when never set.
		 */
		public boolean takeNeedRefreshSpecifiedItem() {
			boolean needRefreshSpecifiedItem = isNeedRefreshSpecifiedItem();
			setNeedRefreshSpecifiedItem(false);
			return needRefreshSpecifiedItem;
		}

	}

}
