/*
 * Declares a page displayed by UserAboutViewer; its annotation lookups go to a provider the page
 * builds once, on the first request, and reuses afterwards.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserAboutViewer;

import java.lang.annotation.Annotation;

@PageSetting(UserAboutViewer.class)
public class UserAboutPage extends MainContainerPage implements AnnotationProvider {

	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class annotation) {
		// Checked on each call so the factory runs just once per page instance.
		if (annotationProvider == null) {
			annotationProvider = UserAboutPageAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(annotation);
	}
}
