/*
 * Defines the page that mounts ShareKCodeViewer; its data carries an int viewer type and a POI
 * stored as a Serializable.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.ShareKCodeViewer;

/**
 * @interface PageSetting:页面的静态配置
 *            <ul type="circle">
 *            <li>value：挂载{@link ShareKCodeViewer};</li>
 *            </ul>
 */
@PageSetting(value = ShareKCodeViewer.class)
public class ShareKCodePage extends MainContainerPage {
	public static final int KCODE_SEARCH = 0;
	public static final int KCODE_SHARE = 1;

	public static class ShareKCodePageData extends PageData {
		public int getViewerType() {
			// Returns 0, the value of KCODE_SEARCH, when no type was set.
			return getBundle().getInt("viewerType");
		}

		public void setViewerType(final int type) {
			getBundle().putInt("viewerType", type);
		}

		public Poi getShareObj() {
			// Returns null when no POI was stored, and a stored value of another type fails the
			// cast.
			return (Poi) getBundle().getSerializable("shareObj");
		}

		public void setShareObj(final Poi poi) {
			getBundle().putSerializable("shareObj", poi);
		}
	}
	
	@Override
	public ShareKCodePageData getPageData() {
		return (ShareKCodePageData) super.getPageData();
	}
}
