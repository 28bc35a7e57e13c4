/*
 * Declares a page displayed by UserCarPageViewer; annotation lookups are delegated to a provider
 * created on the first call and reused afterwards.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;

import java.lang.annotation.Annotation;

@PageSetting(UserCarPageViewer.class)
public class UserCarPage extends MainContainerPage implements AnnotationProvider {
	
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		// Guards against building a second provider.
		if (annotationProvider == null) {
			annotationProvider = UserCarAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(clz);
	}

}
