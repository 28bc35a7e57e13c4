/*
 * A single-top login page whose page data holds a mode, an account and a password in the bundle.
 * Each setter calls change, so the data then reports its own change metrics. isLoginVerify reads
 * the mode to decide whether this verification is part of login.
 */
package com.ellaza.android.page.user;

import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserVerifyViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@PageSetting(flag = BasePage.FLAG_SINGLE_TOP, value = UserVerifyViewer.class)
public class UserVerifyPage extends AbsLoginPage {
	public static class VerifyPageData extends UserPageData {
		private static final String accountKey = "account";
		private static final String passwordKey = "password";
		private static final String modeKey = "mode";

		public int getMode() {
			// The mode reads as 0 when it has never been set.
			return getBundle().getInt(modeKey, 0);
		}

		public void setMode(@NonNull int mode) {
			getBundle().putInt(modeKey, mode);
			change();
		}

		public String getAccount() {
			return getBundle().getString(accountKey);
		}

		public void setAccount(@NonNull String account) {
			getBundle().putString(accountKey, account);
			change();
		}

		public String getPassword() {
			return getBundle().getString(passwordKey);
		}

		public void setPassword(@NonNull String password) {
			getBundle().putString(passwordKey, password);
			change();
		}
	}

	@Override
	public VerifyPageData getPageData() {
		return (VerifyPageData) super.getPageData();
	}

	public boolean isLoginVerify(){
		int mode = getPageData().getMode();
		// Only modes 111 and 112 count as login verification, so an unset mode of 0 returns false.
		return mode == 111 || mode == 112;
	}
}
