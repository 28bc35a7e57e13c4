/*
 * Declares the account-binding page shown through UserBindViewer; as an AbsLoginPage it passes a
 * successful code-request result on to its caller and leaves. Its data adds an old account, an old
 * code and a bind mode to UserPageData, each stored in the bundle.
 */
package com.ellaza.android.page.user;

import android.support.annotation.NonNull;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserBindViewer;

import java.lang.annotation.Annotation;

@PageSetting(UserBindViewer.class)
public class UserBindPage extends AbsLoginPage implements AnnotationProvider {
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		if (annotationProvider == null) {
			annotationProvider = UserBindAnnotationFactory.aspectOf().createMixin(this);
		}

		return annotationProvider.getAnnotation(clz);
	}

	@Override
	public UserBindData getPageData() {
		return (UserBindData) super.getPageData();
	}

	/**
	 * Each setter writes its value to the bundle and then calls change().
	 */
	public static class UserBindData extends UserPageData {
		private static final String KEY_OLD_CODE = "user_info_old_code";
		private static final String KEY_BIND_MODE = "user_info_bind_mode";
		private static final String KEY_BIND_OLD_ACCOUNT = "user_info_bind_old_account";

		public String getBindOldAccount() {
			return getBundle().getString(KEY_BIND_OLD_ACCOUNT);
		}

		public void setBindOldAccount(String bindOldAccount) {
			getBundle().putString(KEY_BIND_OLD_ACCOUNT, bindOldAccount);
			change();
		}

		/**
		 * Returns 0 when no mode has been set, since Bundle.getInt defaults to 0 for a missing
		 * key.
		 */
		public int getBindMode() {
			return getBundle().getInt(KEY_BIND_MODE);
		}

		public void setBindMode(@NonNull int mode) {
			getBundle().putInt(KEY_BIND_MODE, mode);
			change();
		}

		/**
		 * Null until setOldCode is called.
		 */
		public String getOldCode() {
			return getBundle().getString(KEY_OLD_CODE);
		}

		public void setOldCode(String oldCode) {
			getBundle().putString(KEY_OLD_CODE, oldCode);
			change();
		}

	}
}
