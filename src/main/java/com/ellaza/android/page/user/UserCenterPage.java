/*
 * Declares a page shown through UserCenterViewer that delegates annotation lookups to a provider
 * made once, on the first request.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserCenterViewer;

import java.lang.annotation.Annotation;

@PageSetting(UserCenterViewer.class)
public class UserCenterPage extends MainContainerPage implements AnnotationProvider {

	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		// Null only until the first lookup; after that the stored provider is reused.
		if (annotationProvider == null) {
			annotationProvider = UserCenterAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(clz);
	}
}
