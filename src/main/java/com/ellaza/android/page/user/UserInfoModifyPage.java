/*
 * Declares a page shown through UserInfoModifyViewer that uses AbsLoginPage's code-request result
 * handling. Its data stores a mode and the currently bound account in the bundle, and both setters
 * call change() after writing.
 */
package com.ellaza.android.page.user;

import android.support.annotation.NonNull;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserInfoModifyViewer;

import java.lang.annotation.Annotation;

@PageSetting(UserInfoModifyViewer.class)
public class UserInfoModifyPage extends AbsLoginPage implements AnnotationProvider {
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		if (annotationProvider == null) {
			annotationProvider = UserInfoModifyAnnotationFactory.aspectOf().createMixin(this);
		}

		return annotationProvider.getAnnotation(clz);
	}

	@Override
	public UserInfoModifyData getPageData() {
		return (UserInfoModifyData) super.getPageData();
	}

	/**
	 * The keys stay private to this class, so the values are reached only through these accessors.
	 */
	public static class UserInfoModifyData extends UserPageData {
		private static final String KEY_MODE = "user_info_modify_mode";
		private static final String KEY_CURRENT_BIND_ACCOUNT = "user_info_modify_current_bind_account";

		/**
		 * Null until setCurrentBindAccount runs.
		 */
		public String getCurrentBindAccount() {
			return getBundle().getString(KEY_CURRENT_BIND_ACCOUNT);
		}

		public void setCurrentBindAccount(String account) {
			getBundle().putString(KEY_CURRENT_BIND_ACCOUNT, account);
			change();
		}

		/**
		 * Gives 0 when no mode was set, the Bundle.getInt default for a missing key.
		 */
		public int getMode() {
			return getBundle().getInt(KEY_MODE);
		}

		public void setMode(@NonNull int mode) {
			getBundle().putInt(KEY_MODE, mode);
			change();
		}
	}
}
