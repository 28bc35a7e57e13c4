/*
 * Declares a page shown through UserFindConfirmViewer that inherits AbsLoginPage's handling of
 * code-request results. Its data carries a verify account and a verify code in the bundle, and
 * each setter calls change() after writing.
 */
package com.ellaza.android.page.user;

import android.support.annotation.NonNull;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserFindConfirmViewer;

import java.lang.annotation.Annotation;

@PageSetting(UserFindConfirmViewer.class)
public class UserFindConfirmPage extends AbsLoginPage implements AnnotationProvider {
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		if (annotationProvider == null) {
			annotationProvider = UserFindConfirmAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(clz);
	}

	@Override
	public UserFindConfirmData getPageData() {
		return (UserFindConfirmData) super.getPageData();
	}

	/**
	 * Both keys are private, so other code reaches these values only through the accessors below.
	 */
	public static class UserFindConfirmData extends UserPageData {
		private static final String KEY_VERIFY_CODE = "user_verify_code";
		private static final String KEY_VERIFY_ACCOUNT = "user_verify_account";

		public String getVerifyAccount() {
			return getBundle().getString(KEY_VERIFY_ACCOUNT);
		}

		public void setVerifyAccount(String verifyAccount) {
			getBundle().putString(KEY_VERIFY_ACCOUNT, verifyAccount);
			change();
		}

		/**
		 * Returns null if setVerifyCode has not yet been called on this data.
		 */
		public String getVerifyCode() {
			return getBundle().getString(KEY_VERIFY_CODE);
		}

		public void setVerifyCode(@NonNull String verifyCode) {
			getBundle().putString(KEY_VERIFY_CODE, verifyCode);
			change();
		}
	}
}
