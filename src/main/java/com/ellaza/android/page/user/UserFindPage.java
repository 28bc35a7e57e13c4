/*
 * Declares a page shown through UserFindViewer with AbsLoginPage's result handling; its data holds
 * one account string in the bundle and never hands out null for it.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserFindViewer;

import java.lang.annotation.Annotation;

@PageSetting(UserFindViewer.class)
public class UserFindPage extends AbsLoginPage implements AnnotationProvider {
	
	private AnnotationProvider annotationProvider;
	/**
	 * Declared on the outer class and read by the nested static UserFindData, which can use it
	 * directly.
	 */
	private static final String DATA_KEY_PARAM_ACCOUNT = "DATA_KEY_PARAM_ACCOUNT";

	@Override
	public Annotation getAnnotation(Class clz) {
		if (annotationProvider == null) {
			annotationProvider = UserFindAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(clz);
	}

	@Override
	public UserFindData getPageData() {
		return (UserFindData) super.getPageData();
	}

	public static class UserFindData extends UserPageData {
		public String getAccount() {
			String account = getBundle().getString(DATA_KEY_PARAM_ACCOUNT);
			account = account == null ? "" : account;
			return account;
		}

		public void setAccount(String account) {
			// A null account is stored as an empty string, so getAccount returns "" for both a
			// missing and a null value.
			account = account == null ? "" : account;
			getBundle().putString(DATA_KEY_PARAM_ACCOUNT, account);
			change();
		}
	}
}
