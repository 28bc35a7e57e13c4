/*
 * Declares a page displayed by UserAdasSettingPageViewer whose annotation lookups are handed to a
 * lazily created provider kept in a field for later calls.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;

import java.lang.annotation.Annotation;

@PageSetting(UserAdasSettingPageViewer.class)
public class UserAdasSettingPage extends MainContainerPage implements
		AnnotationProvider {
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class annotation) {
		// Filled on first use; later calls skip the factory.
		if (annotationProvider == null) {
			annotationProvider = UserAdasSettingAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(annotation);
	}
}
