/*
 * Declares the cash page shown through UserCashViewer; its annotation lookups are answered by a
 * provider the page creates on first need and keeps.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserCashViewer;

import java.lang.annotation.Annotation;

/**
 * 类描述: 现金页面
 */
@PageSetting(UserCashViewer.class)
public class UserCashPage extends MainContainerPage implements AnnotationProvider {
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		// Only the first lookup reaches the factory.
		if (annotationProvider == null) {
			annotationProvider = UserCashAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(clz);
	}

}
