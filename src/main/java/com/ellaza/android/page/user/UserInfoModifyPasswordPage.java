/*
 * Declares a page shown through UserInfoModifyPasswordViewer that keeps AbsLoginPage's
 * code-request result handling and adds no data class of its own.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserInfoModifyPasswordViewer;

import java.lang.annotation.Annotation;

@PageSetting(UserInfoModifyPasswordViewer.class)
public class UserInfoModifyPasswordPage extends AbsLoginPage implements AnnotationProvider {

	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		if (annotationProvider == null) {
			annotationProvider = UserInfoModifyPasswordAnnotationFactory.aspectOf().createMixin(this);
		}

		return annotationProvider.getAnnotation(clz);
	}

	/**
	 * Passes through the UserPageData cast already done in AbsLoginPage.
	 */
	@Override
	public UserPageData getPageData() {
		return super.getPageData();
	}
}
