/*
 * A single-top login page for SMS verification whose page data keeps the account in the bundle.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@PageSetting(flag = BasePage.FLAG_SINGLE_TOP, value = UserSmsVerifyLoginViewer.class)
public class UserSmsVerifyLoginPage extends AbsLoginPage {
	private static final String DATA_KEY_PARAM_ACCOUNT = "DATA_KEY_PARAM_ACCOUNT";

	public static class SmsVerifyLoginPageData extends UserPageData {
		public String getAccount() {
			String result = getBundle().getString(DATA_KEY_PARAM_ACCOUNT);
			// A missing account reads as an empty string, so callers never see null.
			return result == null ? "" : result;
		}

		public void setAccount(String account) {
			// Null is stored as an empty string. The change call marks the data as changed, which
			// stops change metrics being borrowed from the previous page.
			if (account == null)
				account = "";
			getBundle().putString(DATA_KEY_PARAM_ACCOUNT, account);
			change();
		}
	}

	@Override
	public SmsVerifyLoginPageData getPageData() {
		return (SmsVerifyLoginPageData) super.getPageData();
	}
}
