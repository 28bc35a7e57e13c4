/*
 * A container page shown through UserSettingViewer whose page data carries a keyword stored in the
 * page bundle.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserSettingViewer;

@PageSetting(UserSettingViewer.class)
public class UserSettingPage extends MainContainerPage {

	public static class SettingPageData extends PageData{
		private final String keywordKey = "setting_keyword";

		public String getKeyword() {
			// Returns null until setKeyword has been called.
			return getBundle().getString(keywordKey);
		}

		public void setKeyword(String keyword) {
			getBundle().putString(keywordKey, keyword);
		}
	}

	@Override
	public SettingPageData getPageData() {
		// The cast assumes the framework created a SettingPageData for this page.
		return (SettingPageData) super.getPageData();
	}
}
